// Stand-in for the ACCS push SDK: static helpers that keep the app key and hand user binding to the local client.
package com.taobao.accs;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ACCSManager {
    private static final Map<Integer, String> APP_KEYS = new ConcurrentHashMap<>();
    private static volatile String sAppKey;

    public static void setAppkey(Context context, String appKey, int env) {
        sAppKey = appKey;
        if (appKey != null) {
            APP_KEYS.put(env, appKey);
        }
    }

    public static String getAppkey() {
        return sAppKey;
    }

    public static String getAppkey(int env) {
        return APP_KEYS.get(env);
    }

    /**
     * This stub ignores the context and force arguments, while the SDK uses force to send the bind
     * again even for a user who is already bound.
     */
    public static void bindUser(Context context, String userId, boolean force) {
        try {
            ACCSClient.getAccsClient().bindUser(userId);
        } catch (AccsException e) {
            android.util.Log.w("ACCSManager", "bindUser before init: " + e.getMessage());
        }
    }

    public static void unbindUser(Context context) {
        try {
            ACCSClient.getAccsClient().unbindUser();
        } catch (AccsException e) {
            android.util.Log.w("ACCSManager", "unbindUser before init: " + e.getMessage());
        }
    }

    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }
    }
}
