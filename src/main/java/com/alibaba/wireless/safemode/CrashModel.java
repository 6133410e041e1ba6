package com.alibaba.wireless.safemode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The record of crashes during app launch, kept in shared preferences so that it outlives the
 * crashing process. {@link com.alibaba.wireless.safemode.watchdog.LaunchdogAlarm} clears it once a
 * launch has succeeded.
 */
public final class CrashModel {

    private static final String PREFS = "galio_safemode_crash";
    private static final String KEY_LAUNCH_CRASH_COUNT = "launch_crash_count";
    private static volatile CrashModel sInstance;

    private final SharedPreferences mPrefs;

    private CrashModel(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static CrashModel getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CrashModel.class) {
                if (sInstance == null) {
                    sInstance = new CrashModel(context);
                }
            }
        }
        return sInstance;
    }

    /** How many launches in a row have crashed before the launch was marked done. */
    public int getLaunchCrashCount() {
        return mPrefs.getInt(KEY_LAUNCH_CRASH_COUNT, 0);
    }

    /** Counts one more crashed launch; written at once, since the process is about to die. */
    public void addLaunchCrash() {
        mPrefs.edit().putInt(KEY_LAUNCH_CRASH_COUNT, getLaunchCrashCount() + 1).commit();
    }

    /** Forgets the crashes counted during launches. */
    public void clearLaunchCrash() {
        mPrefs.edit().remove(KEY_LAUNCH_CRASH_COUNT).apply();
    }
}
