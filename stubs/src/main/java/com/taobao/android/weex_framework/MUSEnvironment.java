// Stand-in for the Weex 2 (MUS) SDK: process-wide environment: the app, config groups and the WX config map.
package com.taobao.android.weex_framework;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MUSEnvironment {
    public static Application sApp;
    private static final Map<String, Object> sConfig = new ConcurrentHashMap<>();
    private static final Map<String, String> sWXConfig = new ConcurrentHashMap<>();

    static {
        Map<String, Object> system = new ConcurrentHashMap<>();
        String ua = System.getProperty("http.agent");
        if (ua != null) system.put("userAgent", ua);
        sConfig.put("system", system);
        sConfig.put("app", new ConcurrentHashMap<String, Object>());
    }

    /** The config groups ("system", "app", ...), each a Map<String, Object>. */
    public static Map<String, Object> getConfig() {
        return sConfig;
    }

    /** A value of a config group as text, or null. */
    @SuppressWarnings("unchecked")
    public static String getConfig(String group, String key) {
        Object g = sConfig.get(group);
        if (!(g instanceof Map)) return null;
        Object v = ((Map<String, Object>) g).get(key);
        return v != null ? String.valueOf(v) : null;
    }

    public static Map<String, String> getWXConfig() {
        return sWXConfig;
    }

    public static boolean isDebuggable() {
        return sApp != null && (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
