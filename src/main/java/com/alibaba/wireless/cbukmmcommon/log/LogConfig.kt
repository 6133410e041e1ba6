/*
 * Holds the switches that decide whether a log entry may go to a given channel, and fills them
 * from JSON. The companion builds one shared instance when it is first used, from the JSON cached
 * in the file kmm_log_config_cache. setUpConfig fetches the remote config but only writes it to
 * that cache, so a fetched config is not applied to the shared instance; it is read the next time
 * the companion is loaded. isSupportLog checks the global switch, then a null module, then the
 * black list, and then the module's own LogModuleConfig or the default one.
 */
package com.alibaba.wireless.cbukmmcommon.log

import co.touchlab.stately.concurrency.value
import com.alibaba.wireless.cbukmmcommon.Time
import com.alibaba.wireless.cbukmmcommon.network.MtopUtil
import java.util.concurrent.atomic.AtomicReference
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class LogConfig {
    var forbidKmmLog: Boolean = false
    var moduleMap = mutableMapOf<String, LogModuleConfig>()
    var blackModuleSet = mutableSetOf<String>()
    var defaultConfig: LogModuleConfig = LogModuleConfig()

    override fun toString(): String {
        return "moduleMap:" + moduleMap + " defaultConfig:" + defaultConfig
    }

    //解析json数据，生成日志配置
    internal fun updateConfig(json: JsonObject) {
        //是否禁用kmm日志
        val forbidKmmLogStr = json["forbidKmmLog"]?.jsonPrimitive?.content ?: ""
        // JSON true and the string "true" both have content "true" and turn KMM logging off; a
        // missing key, "True" or "1" leaves it on.
        forbidKmmLog = forbidKmmLogStr == "true"
        //黑名单
        blackModuleSet.clear()
        // The set is cleared first, so a config without blackModuleSet ends with no black list. An
        // entry that is not a primitive throws from jsonPrimitive, and the exception leaves
        // updateConfig with the set only partly filled.
        json["blackModuleSet"]?.jsonArray?.let { blackArr ->
            if (blackArr.size > 0) {
                blackArr.forEach { moduleName ->
                    if (moduleName.jsonPrimitive.content.isNotBlank()) {
                        blackModuleSet.add(moduleName.jsonPrimitive.content)
                    }
                }
            }
        }
        //默认配置
        if (json["defaultModuleConfig"] is JsonObject) {
            // defaultConfig is replaced only when the key holds an object, and otherwise keeps its
            // previous value. A default object without moduleName yields the built-in masks, since
            // LogModuleConfig parses levels only when that key is present.
            defaultConfig = LogModuleConfig(json["defaultModuleConfig"] as JsonObject)
        }
        //模块配置
        moduleMap.clear()
        // An entry with no moduleName, or a blank one, keeps the name kmm_default_log, so it is
        // stored under that key, which is LogKit's default module. A later entry with the same
        // name replaces an earlier one.
        json["moduleConfigs"]?.jsonArray?.forEach { data ->
            if (data is JsonObject) {
                val moduleConfig = LogModuleConfig(data)
                if (moduleConfig.moduleName.isNotBlank()) {
                    moduleMap[moduleConfig.moduleName] = moduleConfig
                }
            }
        }
    }

    /**
     * Example: if module "a" is in blackModuleSet, every channel gives false. Module "b", absent
     * from moduleMap, uses defaultConfig, whose console mask 15 accepts logLevel 2.
     */
    fun isSupportLog(module: String?, logType: Int, logLevel: Int): Boolean {
        if (forbidKmmLog) {
            return false
        }
        if (module == null) {
            return false
        }
        //黑名单
        if (blackModuleSet.isNotEmpty()) {
            if (blackModuleSet.contains(module)) {
                return false
            }
        }
        //获取指定的模块配置，如果没有，则使用默认配置
        val moduleConfig = moduleMap[module] ?: defaultConfig
        return moduleConfig.supportLog(logType, logLevel)
    }

    companion object {
        /**
         * Fixed once when the companion initialises, as Time.timeStamp() divided by 1000 and cut
         * to Int. LogKit sends it as logTrace with every record, so all records of one process
         * share the same value.
         */
        val logInitialTime = (Time.timeStamp() / 1000).toInt()
        /**
         * Read once. When true, LogKit sends every entry that is not dropped early to the socket,
         * whatever the module config says.
         */
        val supportSocketLog = FileUtil.getValueFromPreference("KLogOpenSocketLogFlag") == "true"

        /**
         * Set from the cache when the companion loads, and nothing here sets it again, so
         * sharedConfig always returns that same instance.
         */
        private val configReference = AtomicReference(cacheConfig())
        fun sharedConfig(): LogConfig {
            return configReference.value
        }

        fun setUpConfig() {
            //远程拉取配置
            getRemoteConfig()
        }

        //从本地缓存里读取管控配置
        private fun cacheConfig(): LogConfig {
            val config = LogConfig()
            val data = FileUtil.fileContent("kmm_log_config_cache")
            LogRecord.logConfigLoadCache(data)
            // With no cache, the config keeps its defaults: logging on, no black list and no
            // module entries.
            if (data.isNullOrBlank()) {
                return config
            }
            // A cache that is not a JSON object throws and is caught here, leaving the config
            // partly updated or not updated at all.
            try {
                val json = Json.parseToJsonElement(data)
                config.updateConfig(json.jsonObject)
            } catch (exception: Exception) {
                Log.logd(content = "[KLog]本地配置解析出错")
            }
            return config
        }

        private fun getRemoteConfig() {
            val params = mapOf(
                "fcGroup" to "cbu-fc-wireless",
                "fcName" to "kmm-log-config-distribute",
                "serviceName" to "StrategyService",
                "params" to "{}"
            )
            // A failure is ignored by the empty trailing callback. On success, the response is
            // stored as is when it is a JsonObject, without being parsed into a LogConfig.
            MtopUtil.request(
                "mtop.mbox.fc.common.gateway", "2.0",
                params = params,
                success = { data, _ ->
                    //远程配置写入本地缓存
                    (data as? JsonObject)?.let { json ->
                        try {
                            saveConfigToCache(json)
                        } catch (exception: Exception) {
                        }
                    }
                }
            ) { _, _ -> }
        }

        /**
         * The declaration makes Java callers handle the exception; the remote callback in this
         * file swallows it.
         */
        @Throws(Exception::class)
        internal fun saveConfigToCache(json: JsonObject) {
            //存入到本地缓存里
            val data = json.toString()
            FileUtil.storeFile("kmm_log_config_cache", data)
        }
    }

}
