// Stand-in for the Phenix image loader: setup switches are recorded; there is no network loader or disk cache.
package com.taobao.phenix.compat;

import android.content.Context;

public final class TBNetwork4Phenix {
    private static volatile boolean httpLoaderSetup;
    private static volatile boolean userAgentAddTraceId = true;
    private static volatile boolean useNewThread;
    private static volatile boolean qualityMonitor;

    private TBNetwork4Phenix() {
    }

    /**
     * Ignores the context and only sets httpLoaderSetup, so isHttpLoaderSetup reports true while
     * no HTTP loader has been installed.
     */
    public static void setupHttpLoader(Context context) { httpLoaderSetup = true; }
    public static void setUserAgentAddTraceId(boolean b) { userAgentAddTraceId = b; }
    public static void setUseNewThread(boolean b) { useNewThread = b; }
    public static void setupQualityChangedMonitor() { qualityMonitor = true; }
    public static boolean isHttpLoaderSetup() { return httpLoaderSetup; }
    public static boolean isUserAgentAddTraceId() { return userAgentAddTraceId; }
    public static boolean isUseNewThread() { return useNewThread; }
    public static boolean isQualityMonitorSetup() { return qualityMonitor; }
}
