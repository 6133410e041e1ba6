// Stand-in for the HiddenApiBypass library: asks the runtime's VMRuntime for the exemptions; answers false where there is none (off-device).
package org.lsposed.hiddenapibypass;

import java.lang.reflect.Method;

public final class HiddenApiBypass {

    private HiddenApiBypass() {
    }

    /** Exempts the given signature prefixes from hidden-API checks; true when the runtime took them. */
    public static boolean addHiddenApiExemptions(String... signaturePrefixes) {
        try {
            Class<?> runtimeClass = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = runtimeClass.getDeclaredMethod("getRuntime");
            Method setExemptions = runtimeClass.getDeclaredMethod("setHiddenApiExemptions", String[].class);
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{signaturePrefixes});
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
