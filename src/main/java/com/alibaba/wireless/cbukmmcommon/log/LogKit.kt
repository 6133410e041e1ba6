/*
 * Sends one log entry to up to four channels chosen by the bits of logType: 1 is the console, 2 a
 * UT custom event, 8 SLS and 4 the tlog file. The socket log is added whenever supportSocketLog is
 * set. Each channel is gated by LogConfig.sharedConfig().isSupportLog for its bit, and logLevel is
 * a bit set whose lowest set bit gives the level text. The two shorter overloads adapt callers
 * whose maps hold nullable values. Any exception during sending is swallowed, so logging never
 * throws to the caller.
 */
package com.alibaba.wireless.cbukmmcommon.log

import com.alibaba.wireless.cbukmmcommon.toJsonObject

object LogKit {

    /**
     * 内部统一日志打印方法，log打印默认走通用配置，可根据实际情况传入特殊配置参数
     * 日志打印分为4个等级：Debug、Info、Warning、Error，统一规定最佳实践：
     * 1、Debug：仅在debug环境下可打印的日志用Debug等级；
     * 2、Info：线上环境可打印的常规日志用Info等级；
     * 3、Warning：预期外的需要标记或关注的情况可以用Warning等级；
     * 4、Error：异常错误情况，需要重点关注的情况用Error等级。
     **/
    fun log(
        module: String = "kmm_default_log",
        logType: Int = 0,
        logLevel: Int = 2,
        content: String? = null,
        extraInfo: Map<String, Any>? = null,
    ) {
        // This is checked first, so a disabled config also skips the socket channel, which
        // otherwise ignores module config.
        if (LogConfig.sharedConfig().forbidKmmLog) {
            return
        }
        // There is nothing to record only when both are null; an empty string or an empty map
        // still goes through.
        if (content == null && extraInfo == null) {
            return
        }
        try {
            val level = levelInfo(logLevel)
            //打印到控制台
            if ((logType and 1) > 0 && LogConfig.sharedConfig().isSupportLog(module, 1, logLevel)) {
                //model logLevel content
                var logStr = "[$module][$level]"
                content?.let {
                    logStr += " $content"
                }
                // If extraInfo fails to convert, it is only left out of the console line, and the
                // other channels still run.
                val jsonStr = try {
                    extraInfo?.let { infoMap ->
                        toJsonObject(infoMap).toString()
                    }
                } catch (e: Exception) {
                    null
                }
                if (!jsonStr.isNullOrBlank()) {
                    logStr += " $jsonStr"
                }
                // With the defaults and content "start", the line is "[kmm_default_log][Info]
                // start". It is always written at info level, whatever logLevel is.
                Log.logi(content = logStr)
            }
            //上传到ut
            if ((logType and 2) > 0 && LogConfig.sharedConfig().isSupportLog(module, 2, logLevel)) {
                // The base keys are put before extraInfo, so an extraInfo key such as module or
                // level overwrites the base value.
                val paramMap = mutableMapOf<Any, Any>()
                //基本参数，模块、等级
                paramMap["module"] = module
                paramMap["level"] = level
                paramMap["logTrace"] = LogConfig.logInitialTime
                //日志文本
                if (!content.isNullOrBlank()) {
                    paramMap["content"] = content
                }
                //额外参数
                if (!extraInfo.isNullOrEmpty()) {
                    paramMap.putAll(extraInfo)
                }
                val eventName = "Log_$module"
                // The event name carries the module: module pay gives Log_pay.
                UTLog.customEvent(eventName, paramMap)
            }
            if ((logType and 8) > 0 && LogConfig.sharedConfig().isSupportLog(module, 8, logLevel)) {
                // These are the same fields as the UT record, and extraInfo keys override the base
                // keys here too.
                val paramMap = mutableMapOf<String, Any>()
                //基本参数，模块、等级
                paramMap["module"] = module
                paramMap["level"] = level
                paramMap["logTrace"] = LogConfig.logInitialTime
                //日志文本
                if (!content.isNullOrBlank()) {
                    paramMap["content"] = content
                }
                //额外参数
                if (!extraInfo.isNullOrEmpty()) {
                    paramMap.putAll(extraInfo)
                }
                //上传sls
                SlsLog.log(paramMap)
            }
            //上传日志到tlog文件或者socket
            val tLogSupport = (logType and 4) > 0 && LogConfig.sharedConfig().isSupportLog(module, 4, logLevel)
            // This does not depend on logType or module config; only forbidKmmLog can stop it.
            val socketSupport = LogConfig.supportSocketLog
            if (tLogSupport || socketSupport) {
                val paramMap = mutableMapOf<String, Any>()
                //日志文本
                if (!content.isNullOrBlank()) {
                    paramMap["content"] = content
                }
                //额外参数
                if (!extraInfo.isNullOrEmpty()) {
                    // extraInfo is nested under its own key here, so unlike UT and SLS its keys
                    // cannot clash with module, level or logTrace.
                    paramMap["extraInfo"] = extraInfo
                }
                //基本参数，模块、等级
                paramMap["level"] = level
                paramMap["logTrace"] = LogConfig.logInitialTime
                paramMap["module"] = module
                // The record is serialised once and shared by socket and tlog; a failure here is
                // caught below and skips both.
                val jsonStr = toJsonObject(paramMap).toString()
                if (socketSupport) {
                    SocketLog.log(jsonStr)
                }
                //上传到tlog文件
                if (tLogSupport) {
                    TLog.log(module, jsonStr)
                }
            }
        } catch (exception: Exception) {
            //日志打印出错时忽略
        }
    }

    /**
     * The form WebLogStable calls. Its values are those the other logs pass as logType and
     * logLevel (5 and 2: console and file, Info; 2 alone: UT), so mLevel is taken as the channels
     * and mType as the level. Entries of data whose value is null are left out; content is the
     * text, as in the first form.
     */
    fun log(mName: String, mLevel: Int, mType: Int, data: Map<String, Any?>?, content: String? = null) {
        // The unchecked cast holds because null values were just removed. A null data map passes
        // null, while an empty map is still non-null, so the entry is not dropped when content is
        // also null.
        @Suppress("UNCHECKED_CAST")
        log(module = mName, logType = mLevel, logLevel = mType, content = content,
            extraInfo = data?.filterValues { it != null } as Map<String, Any>?)
    }

    /** The form WebLog calls: the module by name, then logType and logLevel, and extInfo for extraInfo. */
    fun log(moduleName: String, logType: Int, logLevel: Int, extInfo: Map<String, Any?>?) {
        // No content is passed, so a null extInfo makes the main form return without logging.
        @Suppress("UNCHECKED_CAST")
        log(module = moduleName, logType = logType, logLevel = logLevel,
            extraInfo = extInfo?.filterValues { it != null } as Map<String, Any>?)
    }

    /**
     * 将Int类型的等级转换为文本类型
     **/
    private fun levelInfo(logLevel: Int): String {
        // The lowest set bit wins: logLevel 12 (Warning and Error) is labelled "Warning", and 0 or
        // 16 gives "UnKnow".
        return if ((logLevel and 1) > 0) {
            "Debug"
        } else if ((logLevel and 2) > 0) {
            "Info"
        } else if ((logLevel and 4) > 0) {
            "Warning"
        } else if ((logLevel and 8) > 0) {
            "Error"
        } else {
            "UnKnow"
        }
    }
}
