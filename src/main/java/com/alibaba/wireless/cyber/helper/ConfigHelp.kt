/*
 * Reads the Cyber remote configuration from Orange and keeps the last known value in
 * ContainerCache for when Orange has none.
 */
package com.alibaba.wireless.cyber.helper

import com.alibaba.wireless.container.cache.ContainerCache
import com.taobao.orange.OrangeConfig

object ConfigHelp {

    /**
     * Cyber 基础配置
     */
    private const val CONST_CYBER_CONFIG_KEY = "cyber_config"

    /**
     * 是否使用列表初始加载模块
     * true: 不使用
     * false: 使用
     */
    private const val CONST_DISABLE_LOAD_MORE_MODEL_KEY = "unableFixListReachTop"

    /**
     * Cache for config
     */
    private val persistCache: ContainerCache = ContainerCache(CONST_CYBER_CONFIG_KEY)


    /**
     * Orange returns the default "none" when no value is available, and then the cached Boolean is
     * used, or false if none is cached; any other value is cached as config == "true", so "false"
     * and "yes" both store and return false.
     */
    fun unableFixListReachTop(): Boolean {
        val config =
            OrangeConfig.getInstance().getConfig(CONST_CYBER_CONFIG_KEY, CONST_DISABLE_LOAD_MORE_MODEL_KEY, "none")
        return if (config == "none") {
            (persistCache.getAsObject(CONST_DISABLE_LOAD_MORE_MODEL_KEY) as? Boolean) ?: false
        } else {
            persistCache.put(CONST_DISABLE_LOAD_MORE_MODEL_KEY, config == "true")
            "true" == config
        }
    }
}
