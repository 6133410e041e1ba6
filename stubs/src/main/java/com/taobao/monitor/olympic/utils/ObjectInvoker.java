// Stand-in for the APM SDK's reflection helper: reads fields and calls methods by name.
package com.taobao.monitor.olympic.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ObjectInvoker {
    private final Object target;

    private ObjectInvoker(Object target) {
        this.target = target;
    }

    public static ObjectInvoker wrap(Object target) {
        return new ObjectInvoker(target);
    }

    public Object toObject() {
        return target;
    }

    /** The field's value, searched up the class chain. */
    public ObjectInvoker get(String fieldName) throws NoSuchFieldException, IllegalAccessException {
        if (target == null) throw new NoSuchFieldException(fieldName);
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return new ObjectInvoker(f.get(target));
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    /** Result of the no-argument method, searched up the class chain. */
    public ObjectInvoker invoke(String methodName) throws ReflectiveOperationException {
        if (target == null) throw new NoSuchMethodException(methodName);
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(methodName);
                m.setAccessible(true);
                return new ObjectInvoker(m.invoke(target));
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(methodName);
    }
}
