/*
 * Keeps privacy consent in the SharedPreferences file "privacy_protocol" behind one instance,
 * created lazily by the nested holder class. saveReadStatus marks consent and stamps the current
 * time; getReadStatus accepts it only while no later update_time_remote is stored.
 */
package com.alibaba.lite.splash;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyProtocolManager {
    public static final String PRIVACY_PROTOCOL_SP_NAME = "privacy_protocol";

    private PrivacyProtocolManager() {

    }

    public static PrivacyProtocolManager getInstance() {
        return PrivacyProtocolManager.PrivacyProtocolManagerInstance.single;
    }


    public void saveReadStatus(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PRIVACY_PROTOCOL_SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("read_status", true);
        editor.putLong("update_time", System.currentTimeMillis());
        // apply writes to disk in the background, but later reads in this process already see the
        // new values.
        editor.apply();
    }

    public boolean getReadStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PRIVACY_PROTOCOL_SP_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("read_status", false)) {
            long readUpdateTime = sharedPreferences.getLong("update_time", 0);
            long configUpdateTime = sharedPreferences.getLong("update_time_remote", 0);
            // E.g. agreeing at 1000 with a remote stamp of 2000 returns false, so consent is asked
            // again; no remote stamp reads as 0 and passes.
            return configUpdateTime <= readUpdateTime;
        } else {
            return false;
        }
    }


    private static class PrivacyProtocolManagerInstance {
        private static final PrivacyProtocolManager single = new PrivacyProtocolManager();
    }
}
