// Stand-in for the APM SDK: process-wide launch facts, filled in by APMLauncher.init.
package com.taobao.monitor.impl.data;

public class GlobalStats {
    public static volatile boolean isFirstInstall = false;
    public static volatile boolean isFirstLaunch = false;
    /** SystemClock.uptimeMillis() when the APM was started; 0 before. */
    public static volatile long launchStartTime = 0L;
}
