// Stand-in for the TLog adapter: diagnostics hook; records that it was set up.
package com.taobao.tlog.adapter;

import com.taobao.tao.log.TLog;

public class TLogDiagnose {
    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
        TLog.logi("TLogDiagnose", "init", "diagnose ready");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
