// Stand-in for the APM adapter: properties (user id, session id, ...) attached to APM reports.
package com.taobao.monitor.adapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TBAPMAdapterProperty {
    private static final Map<String, Object> PROPERTIES = new ConcurrentHashMap<>();

    public static void onProperty(String key, Object value) {
        if (key == null) return;
        if (value == null) PROPERTIES.remove(key); else PROPERTIES.put(key, value);
    }

    public static Object getProperty(String key) {
        return key == null ? null : PROPERTIES.get(key);
    }

    public static Map<String, Object> getProperties() {
        return new HashMap<>(PROPERTIES);
    }
}
