// Stand-in for the device evaluator: grades the device 0 (high), 1 (mid) or 2 (low) from its CPU count; code may set the grade.
package com.ali.alihadeviceevaluator;

public class AliHardware {
    public static final int LEVEL_HIGH = 0;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_LOW = 2;

    private static volatile Integer sLevel;

    public static int getDeviceLevel() {
        Integer l = sLevel;
        if (l != null) return l;
        int cores = Runtime.getRuntime().availableProcessors();
        return cores >= 8 ? LEVEL_HIGH : cores >= 4 ? LEVEL_MEDIUM : LEVEL_LOW;
    }

    /** Fixes the grade (null returns to the computed one). */
    public static void setDeviceLevel(Integer level) {
        sLevel = level;
    }
}
