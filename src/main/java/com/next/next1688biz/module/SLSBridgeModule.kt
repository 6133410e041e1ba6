/*
 * Sends logging events to native under the method name "log". The log method puts bizCode and an
 * optional nested params object into JSON and calls toNative with no callback, so the caller gets
 * no result.
 */
package com.next.next1688biz.module

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 日志埋点
 */
class SLSBridgeModule(): Module() {

    /**
     * 控件埋点点击
     */
    fun log(bizCode: String, params: Map<String, String> = emptyMap()) {
        val jsonObject = JSONObject()
        jsonObject.put("bizCode", bizCode)
        // "params" is nested only when the map is non-empty. For example, bizCode "click" alone
        // sends {"bizCode":"click"}.
        if (params.isNotEmpty()) {
            val paramsJsonObject = JSONObject()
            for ((key, value) in params) {
                paramsJsonObject.put(key, value)
            }
            jsonObject.put("params", paramsJsonObject)
        }
        toNative(
            false,
            LOG,
            jsonObject.toString(),
            null,
            false
        )
    }

    override fun moduleName(): String {
        return MODULE_NAME
    }

    companion object {
        /**
         * App模块名称
         */
        const val MODULE_NAME = "SLSBridgeModule"

        const val LOG = "log"
    }
}
