// Stand-in for the analytics utils: calls a no-argument method by name (a String target names a class and calls its static method).
package com.alibaba.analytics.utils;

import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object invokeMethod(Object target, String methodName) {
        if (target == null || methodName == null) return null;
        try {
            Class<?> type;
            Object receiver;
            if (target instanceof String) {
                type = Class.forName((String) target);
                receiver = null;
            } else {
                type = target.getClass();
                receiver = target;
            }
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod(methodName);
                    m.setAccessible(true);
                    return m.invoke(receiver);
                } catch (NoSuchMethodException ignored) {
                    // try the superclass
                }
            }
        } catch (Throwable ignored) {
            // reflection failures answer null
        }
        return null;
    }
}
