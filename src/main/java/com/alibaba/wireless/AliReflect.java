package com.alibaba.wireless;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Small reflection helpers for fields. Fields are looked up on the class given and then its
 * superclasses, and made accessible. Failures are logged and answered with null/false instead of
 * thrown.
 */
public final class AliReflect {

    private static final String TAG = "AliReflect";

    private AliReflect() {
    }

    /** The declared field of that name on the class or a superclass, accessible; null if none. */
    public static Field getField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot open field " + name + " of " + c.getName(), e);
                return null;
            }
        }
        return null;
    }

    /** The field's value on target (null target: a static field); null when it cannot be read. */
    public static Object fieldGet(Class<?> clazz, Object target, String name) {
        Field field = getField(clazz, name);
        if (field == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (IllegalAccessException | RuntimeException e) {
            Log.w(TAG, "cannot read field " + name, e);
            return null;
        }
    }

    /** Sets the field on target; false when there is no such field or the value does not fit. */
    public static boolean fieldSet(Class<?> clazz, Object target, String name, Object value) {
        Field field = getField(clazz, name);
        if (field == null) {
            return false;
        }
        try {
            field.set(target, value);
            return true;
        } catch (IllegalAccessException | RuntimeException e) {
            Log.w(TAG, "cannot set field " + name + " to " + value, e);
            return false;
        }
    }
}
