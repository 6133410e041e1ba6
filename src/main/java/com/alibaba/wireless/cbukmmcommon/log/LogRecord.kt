package com.alibaba.wireless.cbukmmcommon.log

/** Notes the log tool's own steps in the console log. */
object LogRecord {
    fun logConfigLoadCache(data: String?) {
        Log.logd("KLog", "[KLog]本地配置: " + (data ?: "无"))
    }
}
