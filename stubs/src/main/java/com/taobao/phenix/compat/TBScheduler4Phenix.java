// Stand-in for the Phenix image loader: setup switches are recorded; there is no network loader or disk cache.
package com.taobao.phenix.compat;

public final class TBScheduler4Phenix {
    private static volatile Boolean scheduler;

    private TBScheduler4Phenix() {
    }

    public static void setupScheduler(boolean useNewPool) { scheduler = useNewPool; }
    public static Boolean getSchedulerSetting() { return scheduler; }
}
