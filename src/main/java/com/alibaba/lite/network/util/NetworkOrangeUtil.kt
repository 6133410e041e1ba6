/*
 * Lazily reads the stream log switch from remote config on first access and caches it, defaulting
 * to the string false.
 */
package com.alibaba.lite.network.util

import com.taobao.orange.OrangeConfig

object NetworkOrangeUtil {

    /**
     * 是否开启天网log
     * 可以在orange中配置
     */
    val enableStreamSLSLog: String by lazy {
        OrangeConfig.getInstance().getConfig(
            "slslog",
            "enableStreamSLSLog",
            "false"
        )
    }

}
