// Stand-in for the ACCS push SDK: process-wide context and per-tag service maps.
package com.taobao.accs.client;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalClientInfo {
    public static Context mContext;
    /** tag -> (serviceId -> service class name). */
    public static final Map<String, Map<String, String>> TAG_SERVICES = new ConcurrentHashMap<>();

    private static volatile GlobalClientInfo sInstance;
    private final Map<String, Map<String, String>> mRecovered = new ConcurrentHashMap<>();

    private GlobalClientInfo(Context context) {
        if (context != null && mContext == null) {
            mContext = context.getApplicationContext();
        }
    }

    public static GlobalClientInfo getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GlobalClientInfo.class) {
                if (sInstance == null) {
                    sInstance = new GlobalClientInfo(context);
                }
            }
        }
        return sInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    /** Restores the service map kept for tag (a copy of TAG_SERVICES' entry). */
    public void recoverListener(String tag) {
        Map<String, String> services = TAG_SERVICES.get(tag);
        if (services != null) {
            mRecovered.put(tag, new HashMap<>(services));
        }
    }

    public Map<String, String> getRecoveredServices(String tag) {
        return mRecovered.get(tag);
    }
}
