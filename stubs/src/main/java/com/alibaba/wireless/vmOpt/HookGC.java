// Stand-in for the VM tuning library's hook (native ART hooks that hold back GC or JIT while a page opens): the JVM host offers no such control, so nothing is delayed.
package com.alibaba.wireless.vmOpt;

public final class HookGC {
    private HookGC() {
    }

    public static void gcDelay(int seconds) {
    }

    public static void jitDelay(int seconds) {
    }
}
