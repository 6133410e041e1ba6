// Stand-in for the analytics utils: reads Android system properties (android.os.SystemProperties through reflection).
package com.alibaba.analytics.utils;

import java.lang.reflect.Method;

public class SystemProperties {
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class, String.class);
            Object v = m.invoke(null, key, defaultValue);
            return v == null ? defaultValue : (String) v;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
