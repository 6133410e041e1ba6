/*
 * Thin wrappers over one private SharedPreferences file named by SP_NAME, storing and reading
 * strings and booleans under keys the caller supplies. Each call fetches the preferences again
 * from the given context.
 */
package com.alibaba.wireless.yuanbao.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPYuanBaoHelper {

    /**
     * Public key for callers; nothing in this class reads it.
     */
    public static final String TAB_GUIDE_COUNT = "yuanbao_guide";
    private static final String SP_NAME = "yuanbao_sp";

    public static void setString(Context context, String key, String value) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // apply() writes to disk asynchronously, but the getters see the new value at once.
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An absent key reads as "" rather than null, so callers cannot tell unset from empty.
        return sharedPreferences.getString(key, "");
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sharedPreferences;
        sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An absent key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

}
