/*
 * Reads and writes strings in one app-private SharedPreferences file named by DX_GLOBAL_SP. The
 * two-argument overloads take their Context from AppUtil.getApplication(). When the Context is
 * null, a put does nothing and a get returns the caller's default.
 */
package com.alibaba.wireless.cyber.v2.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.util.AppUtil;

public class CyberSharedPreferenceUtil {
    public final static String DX_GLOBAL_SP = "cyber_global_sp";

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = getSp(context);
        if (sp == null) return;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously. A
        // later getString in the same process sees the new value even before it is persisted.
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = getSp(context);
        if (sp == null) return defValue;
        return sp.getString(key, defValue);
    }

    /**
     * Returning null for a null Context is what lets both public methods fall back quietly instead
     * of throwing.
     */
    static SharedPreferences getSp(Context context) {
        return context == null ? null :  context.getSharedPreferences(DX_GLOBAL_SP,
                Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        putString(AppUtil.getApplication(), key, value);
    }

    public static String getString(String key, String defValue) {
        return getString(AppUtil.getApplication(), key, defValue);
    }
}
