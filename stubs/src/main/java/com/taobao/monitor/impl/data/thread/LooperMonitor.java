// Stand-in for the APM SDK: threshold (ms) above which a main-looper message counts as a hang.
package com.taobao.monitor.impl.data.thread;

public class LooperMonitor {
    private static volatile int sHangThreshold = 200;

    public static void setsHangThreshold(int threshold) {
        sHangThreshold = threshold;
    }

    public static int getsHangThreshold() {
        return sHangThreshold;
    }
}
