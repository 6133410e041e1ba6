// Stand-in for the TLog adapter: forwards to the TLog stand-in (module "adapter").
package com.taobao.tlog.adapter;

import com.taobao.tao.log.TLog;

/**
 * Forwards each level's call to TLog, always under the module name adapter.
 */
public class AdapterForTLog {
    public static void logv(String tag, String msg) { TLog.logv("adapter", tag, msg); }
    public static void logd(String tag, String msg) { TLog.logd("adapter", tag, msg); }
    public static void logi(String tag, String msg) { TLog.logi("adapter", tag, msg); }
    public static void logw(String tag, String msg) { TLog.logw("adapter", tag, msg); }
    public static void logw(String tag, String msg, Throwable t) { TLog.logw("adapter", tag, msg, t); }
    public static void loge(String tag, String msg) { TLog.loge("adapter", tag, msg); }
    public static void loge(String tag, String msg, Throwable t) { TLog.loge("adapter", tag, msg, t); }
}
