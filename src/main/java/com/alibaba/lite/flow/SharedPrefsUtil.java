/*
 * Thin wrapper around the private "flow_gateway" preferences file. Readers return defaults ("" or
 * false) when the context is null or the key is absent. Writers do nothing when the context or key
 * is null and save with apply, so later reads in the process see the value before it reaches disk.
 */
package com.alibaba.lite.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPrefsUtil {

    private static SharedPreferences getSharePrefs(Context context) {
        // Readers check for this null; writers guard on the context themselves before calling
        // here.
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("flow_gateway", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = getSharePrefs(context);
        String result = "";
        if (sharedPreferences == null) {
            return result;
        }
        result = sharedPreferences.getString(key, result);
        return result;
    }


    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharePrefs(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences = getSharePrefs(context);
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.getBoolean(key, false);
    }


    /**
     * 通过 apply 异步写入，value 为空时不写入
     */
    public static void putString(Context context, String key, String value) {
        // Empty values are never stored, so any stored string is non-empty and callers can treat
        // "" as unset.
        if (context == null || key == null || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences.Editor editor = getSharePrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void remove(Context context, String key) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharePrefs(context).edit();
        editor.remove(key);
        editor.apply();
    }

}
