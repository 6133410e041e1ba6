package com.alibaba.wireless.util;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the system's notification service object that {@link ToastUtil#initToastCompat()} puts in
 * place of Toast's own: every call is handed on to the real service, and a failure of a call
 * (on Android 7.1 a toast whose window token is gone) is logged instead of crashing the app.
 */
public class ToastProxy implements InvocationHandler {

    private static final String TAG = "ToastProxy";

    private Object target;

    /** A proxy with all the interfaces of {@code target} that forwards to it; null for a null target. */
    public Object newProxyInstance(Object target) {
        if (target == null) {
            return null;
        }
        this.target = target;
        List<Class<?>> interfaces = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!interfaces.contains(i)) {
                    interfaces.add(i);
                }
            }
        }
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                interfaces.toArray(new Class<?>[0]), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "toast service call " + method.getName() + " failed", e.getTargetException());
            return defaultValue(method.getReturnType());
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
