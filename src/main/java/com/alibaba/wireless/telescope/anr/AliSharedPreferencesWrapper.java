package com.alibaba.wireless.telescope.anr;

import android.content.SharedPreferences;

/**
 * Inner wrapper around the system's SharedPreferences: watches for slow main-thread work (see
 * AliMonitorSharedPreferencesWrapper) and gives the real preferences back for size checks.
 */
public class AliSharedPreferencesWrapper extends AliMonitorSharedPreferencesWrapper {

    private final SharedPreferences mSharedPreferences;

    public AliSharedPreferencesWrapper(String name, SharedPreferences base) {
        super(name, base);
        mSharedPreferences = base;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
