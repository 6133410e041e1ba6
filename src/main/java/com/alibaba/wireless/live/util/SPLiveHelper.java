package com.alibaba.wireless.live.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The live part's small key-value store (one SharedPreferences file). */
public class SPLiveHelper {

    private static final String SP_NAME = "ali_live_sp";

    private SPLiveHelper() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** @return the stored value, or "" when the key was never written */
    public static String getString(Context context, String key) {
        if (context == null || key == null) {
            return "";
        }
        return sp(context).getString(key, "");
    }
}
