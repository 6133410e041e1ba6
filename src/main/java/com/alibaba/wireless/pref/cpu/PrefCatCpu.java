/*
 * Exposes CPU queries and thread-to-core binding from the pref_cat library. Each int method
 * returns -1 when the library cannot load. boostCpu instead delegates to a QCpuBoost that is
 * created lazily and then reused.
 */
package com.alibaba.wireless.pref.cpu;

import android.content.Context;

import com.alibaba.wireless.pref.PrefCat;
import com.alibaba.wireless.pref.cpu.boost.CpuBoost;
import com.alibaba.wireless.pref.cpu.boost.QCpuBoost;

public class PrefCatCpu {

    private static CpuBoost cpuBoost;

    private PrefCatCpu() {
    }

    public static int getCpuCount() {
        if (PrefCat.load()) {
            return getCpuCountNative();
        }
        // -1 separates an unloaded library from a real count, and CpuUtil only proceeds on a
        // positive count.
        return -1;
    }

    public static int autoBindBigCore() {
        // The no-argument form forwards an empty thread name to the native call.
        return autoBindBigCore("");
    }

    public static int autoBindBigCore(final String threadName) {
        if (PrefCat.load()) {
            return autoBindBigCoreNative(threadName);
        }
        return -1;
    }

    public static int autoBindSmallCore() {
        return autoBindSmallCore("");
    }

    public static int autoBindSmallCore(final String threadName) {
        if (PrefCat.load()) {
            return autoBindSmallCoreNative(threadName);
        }
        return -1;
    }

    public static int getThreadRunningCpu() {
        if (PrefCat.load()) {
            return getThreadRunningCpuNative();
        }
        return -1;
    }

    public static boolean boostCpu(Context context, int timeoutMs) {
        // The QCpuBoost is created and given a context only on the first call. Later calls reuse
        // it and ignore their context argument.
        if (cpuBoost == null) {
            cpuBoost = new QCpuBoost();
            cpuBoost.init(context);
        }
        return cpuBoost.boostCpu(timeoutMs);
    }

    private static native int autoBindBigCoreNative(final String threadName);

    private static native int autoBindSmallCoreNative(final String threadName);

    private static native int getCpuCountNative();

    private static native int getThreadRunningCpuNative();
}
