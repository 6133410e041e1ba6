/*
 * Holds, for one module, a bit mask of accepted levels for each of the four channels, and answers
 * whether a channel takes a given level. Masks come from level names in JSON: a name admits itself
 * and every higher level, so "info" gives 14 (Info, Warning and Error). Without data, or without a
 * moduleName key, the built-in masks stay in place.
 */
package com.alibaba.wireless.cbukmmcommon.log

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

class LogModuleConfig(data: JsonObject? = null) {
    var moduleName: String = "kmm_default_log"
    var supportConsoleLogLevels: Int = 15
    var supportTLogLevels: Int = 14
    var supportUTLogLevels: Int = 12
    var supportSLSLogLevels: Int = 8

    init {
        data?.let {
            if (it["moduleName"] != null) {
                // If a jsonPrimitive call throws on a value that is not a primitive, the masks set
                // before it stay and the rest keep their defaults.
                try {
                    it["moduleName"]?.jsonPrimitive?.content?.let { name ->
                        if (name.isNotBlank()) {
                            moduleName = name
                        }
                    }
                    // Once moduleName is present, a missing or unknown level key sets that
                    // channel's mask to 0. This turns the channel off for the module rather than
                    // restoring its default.
                    supportConsoleLogLevels = getLevel(it["supportConsoleLogLevel"]?.jsonPrimitive?.content)
                    supportTLogLevels = getLevel(it["supportTLogLevel"]?.jsonPrimitive?.content)
                    supportUTLogLevels = getLevel(it["supportUTLogLevel"]?.jsonPrimitive?.content)
                    supportSLSLogLevels = getLevel(it["supportSLSLogLevel"]?.jsonPrimitive?.content)
                } catch (exception: Exception) {
                    //解析失败时保留已解析的配置
                }
            }
        }
    }

    override fun toString(): String {
        return moduleName + " supportConsoleLogLevels:" + supportConsoleLogLevels + " supportTLogLevels:" +
                supportTLogLevels + "  supportUTLogLevels:" + supportUTLogLevels + " supportSLSLogLevels:" + supportSLSLogLevels
    }

    /**
     * targetLogType must be a single channel bit; a combined value like 3 matches no branch and
     * gives false. Example: TLog mask 14 with logLevel 1 (Debug) gives 14 and 1 = 0, so false.
     */
    fun supportLog(targetLogType: Int, logLevel: Int): Boolean {
        return when (targetLogType) {
            1 -> {
                (supportConsoleLogLevels and logLevel) > 0
            }
            4 -> {
                (supportTLogLevels and logLevel) > 0
            }
            2 -> {
                (supportUTLogLevels and logLevel) > 0
            }
            8 -> {
                (supportSLSLogLevels and logLevel) > 0
            }
            else -> {
                false
            }
        }
    }

    private fun getLevel(data: String?): Int {
        if (data == null) {
            return 0
        }
        // The name is lowercased first, so "INFO" and "Info" map like "info".
        when (data.lowercase()) {
            "debug" -> {
                return 15
            }
            "info" -> {
                return 14
            }
            "warning" -> {
                return 12
            }
            "error" -> {
                return 8
            }
        }
        return 0
    }
}
