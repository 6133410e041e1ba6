/*
 * Stores the chosen server environment (0 online, 1 pre, 2 test) as an int in private
 * SharedPreferences and reads it back. An optional EnvGetter is consulted only when nothing has
 * been stored. Both paths need the Application from AppUtil.
 */
package com.alibaba.wireless.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AliEnvUtil {
    public static final int ENV_KEY_ONLINE = 0;
    public static final int ENV_KEY_PRE = 1;
    public static final int ENV_KEY_TEST = 2;
    private static final String PREF_NAME_COMMON = "init_data_config";
    private static EnvGetter sExtraEnvGetter;

    public static void setExtraEnvGetter(EnvGetter envGetter) {
        sExtraEnvGetter = envGetter;
    }

    /**
     * preEnvironment测试环境， ONLINE生产环境
     * 通过SharedPreferences存储
     */
    public static int getEnv() {
        int result = getEnvFromSP(AppUtil.getApplication());
        // -1 is the "never set" value from getEnvFromSP. Any stored value, even one outside 0–2,
        // is returned unchanged; after setEnv(2), for example, this returns 2 without calling the
        // getter.
        if (result == -1) {
            if (sExtraEnvGetter != null) {
                result = sExtraEnvGetter.getEnv();
            } else {
                result = ENV_KEY_ONLINE;
            }
        }
        return result;
    }

    public static void setEnv(int env) {
        setEnvToSP(AppUtil.getApplication(), env);
    }

    private static int getEnvFromSP(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_COMMON, Context.MODE_PRIVATE);
        return sp.getInt("env_key", -1);
    }

    private static void setEnvToSP(Context context, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME_COMMON, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following getEnv already sees the new value.
        sp.edit().putInt("env_key", value).apply();
    }

    public interface EnvGetter {
        int getEnv();
    }
}
