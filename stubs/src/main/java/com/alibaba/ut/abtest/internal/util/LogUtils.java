// Stand-in for the UT A/B SDK: its log lines go to the TLog stand-in.
package com.alibaba.ut.abtest.internal.util;

import com.taobao.tao.log.TLog;

public class LogUtils {
    private static final String MODULE = "UTABTest";

    public static void logD(String tag, String msg) { TLog.logd(MODULE, tag, msg); }
    public static void logI(String tag, String msg) { TLog.logi(MODULE, tag, msg); }
    public static void logW(String tag, String msg) { TLog.logw(MODULE, tag, msg); }
    public static void logE(String tag, String msg) { TLog.loge(MODULE, tag, msg); }
    public static void logE(String tag, String msg, Throwable t) { TLog.loge(MODULE, tag, msg, t); }

    /** Logged; there is no server to report to. */
    public static void logIAndReport(String tag, String msg) { TLog.logi(MODULE, tag, msg); }

    public static void logEAndReport(String tag, String msg) { TLog.loge(MODULE, tag, msg); }
}
