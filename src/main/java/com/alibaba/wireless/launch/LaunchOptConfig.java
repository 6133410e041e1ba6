/*
 * Keeps one launch flag in the default SharedPreferences. The first call to isLandingOpt reads the
 * flag and caches it in a static field. updateLandingOpt only writes to preferences and never
 * touches the cached value. As a result, a change made in a running process takes effect at the
 * next process start.
 */
package com.alibaba.wireless.launch;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.wireless.util.AppUtil;
import com.taobao.tao.log.TLog;

public class LaunchOptConfig {
    private static final String TAG = "LaunchOptConfig";


    private static final String SP_KEY = "isLandingOpt";
    /**
     * Once set, this stays true, so the preference is read at most once per process.
     */
    private static boolean isInit = false;
    private static boolean isLandingOpt = false;

    private static SharedPreferences preferences = null;

    public static boolean isLandingOpt() {
        if (!isInit) {
            isInit = true;
            isLandingOpt = getPreference().getBoolean(SP_KEY, false);
        }

        return isLandingOpt;
    }

    public static void updateLandingOpt(boolean isOpt) {
        getPreference().edit().putBoolean(SP_KEY, isOpt).apply();
        TLog.logi("LaunchOpt", TAG, "updateLandingOpt: " + isOpt);
    }

    /**
     * The preferences object is created lazily from the application context and then reused.
     */
    private static SharedPreferences getPreference() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(AppUtil.getApplication());
        }
        return preferences;
    }
}
