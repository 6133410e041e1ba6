// Stand-in for the RxM scheduling model under Phenix: records its switches.
package com.taobao.rxm.common;

/**
 * These flags are only stored, and nothing here schedules work by them.
 */
public final class RxModel4Phenix {
    private static volatile boolean usePostAtFront;
    private static volatile boolean useNormalPostUI;
    private static volatile boolean useNewThread;

    private RxModel4Phenix() {
    }

    public static void setUsePostAtFront(boolean b) { usePostAtFront = b; }
    public static void setUseNormalPostUI(boolean b) { useNormalPostUI = b; }
    public static void setUseNewThread(boolean b) { useNewThread = b; }
    public static boolean isUsePostAtFront() { return usePostAtFront; }
    public static boolean isUseNormalPostUI() { return useNormalPostUI; }
    public static boolean isUseNewThread() { return useNewThread; }
}
