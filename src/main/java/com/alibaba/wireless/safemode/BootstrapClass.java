package com.alibaba.wireless.safemode;

import java.lang.reflect.Method;

/**
 * Lifts the hidden-API restrictions for this process by asking the runtime
 * (dalvik.system.VMRuntime#setHiddenApiExemptions) to exempt every signature. {@link Reflection}
 * calls it in-process first and, when that fails, loads this same class from a bundled dex.
 */
public final class BootstrapClass {

    private BootstrapClass() {
    }

    /** True when the runtime took the exemption; false when the runtime or its method is not there. */
    public static boolean exemptAll() {
        try {
            Class<?> runtimeClass = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = runtimeClass.getDeclaredMethod("getRuntime");
            Method setExemptions = runtimeClass.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            Object runtime = getRuntime.invoke(null);
            setExemptions.invoke(runtime, new Object[]{new String[]{"L"}});
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
