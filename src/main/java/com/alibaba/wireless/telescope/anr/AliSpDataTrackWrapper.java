package com.alibaba.wireless.telescope.anr;

import android.content.SharedPreferences;

/**
 * Outer wrapper of the app's SharedPreferences (around an AliSharedPreferencesWrapper): passes
 * every call on, and gives the wrapped preferences back so SpMonitorManager can reach the real ones.
 */
public class AliSpDataTrackWrapper extends AliMonitorSharedPreferencesWrapper {

    private final SharedPreferences mSharedPreferences;

    public AliSpDataTrackWrapper(String name, SharedPreferences wrapped) {
        super(name, wrapped);
        mSharedPreferences = wrapped;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
