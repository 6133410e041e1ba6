package com.alibaba.wireless.cbukmmcommon.log

import com.alibaba.lite.base.sls.SLSLog

/**
 * Sends a log record to SLS through the app's SLS log: module, level, logTrace and content go to
 * their own fields, every entry (these included) to the record's arguments.
 */
object SlsLog {
    fun log(params: Map<String, Any>) {
        val module = params["module"]?.toString()
        val args = params.mapValues { it.value.toString() }
        SLSLog.log(module, params["level"]?.toString(), params["logTrace"]?.toString(),
            params["content"]?.toString(), args, null, module)
    }
}
