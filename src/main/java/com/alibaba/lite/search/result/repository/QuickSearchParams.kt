/*
 * Holds quick search request parameters as nullable strings, including flags, the page index and
 * the request JSON, with defaults for an initial product-tab search.
 */
package com.alibaba.lite.search.result.repository

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class QuickSearchParams (
    var appName: String? = "android",
    var searchScene: String? = "app",
    var interfaceName: String? = "searchMainInterface",
    var sceneName: String? = "search",
    var initialRequest: String? = "true",
    var tabCode: String? = "productTab",
    var keywords: String? = "无线耳机蓝牙",
    var pageLayoutType: String? = "",
    var request: String? = "{}",
    @JSONField(deserialize = false, serialize = false, name = "isGray")
    var gray: String? = "false",
    var cbuPrerelease: String? = null,
    var pageLifecycleId: String? = null,
    var prePageExtraInfo: String? = null,
    var pageIndex: String? = null,
    var spmc : String? = null
) : Serializable {
    /**
     * Kotlin would name this getter isGray(); JvmName forces getIsGray, so Java callers and
     * getter-based tools see it as isGray.
     */
    @get:JvmName("getIsGray")
    val isGray: String?
        get() = gray

}
