package com.next.next1688biz.module

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 代理Mtop接口请求
 */
class MtopBridgeModule : Module() {

    /**
     * 通过Native端走Mtop请求接口
     * @param api 接口对应的Mtop API名称
     * @param v 接口对应的Mtop API版本号
     * @param type 请求类型，可选值：POST、GET
     * @param timeout 请求超时时长
     * @param data Mtop请求参数信息
     */
    fun mtopRequest(
        api: String,
        v: String = "1.0",
        type: String = "GET",
        timeout: Int = 240,
        data: Map<String, Any> = emptyMap(),
        callbackFn: ((data: JSONObject?) -> Unit)? = null
    ) {
        // Every field is always sent, so the defaults "1.0", "GET" and 240 reach the native side
        // even when only api is given. The type is not checked against POST or GET.
        val jsonObject = JSONObject()
        jsonObject.put("api", api)
        jsonObject.put("v", v)
        jsonObject.put("type", type)
        jsonObject.put("timeout", timeout)
        
        // An empty map leaves the "data" key out.
        if (data.isNotEmpty()) {
            val paramsJsonObject = JSONObject()
            // Each value is flattened with toString(), e.g. {"page": 2, "ok": true} becomes
            // {"page":"2","ok":"true"}. A nested Map or List arrives as its toString() text, not
            // as JSON.
            for ((key, value) in data) {
                paramsJsonObject.put(key, value.toString())
            }
            jsonObject.put("data", paramsJsonObject)
        }

        toNative(
            false,
            MTOP_REQUEST,
            jsonObject.toString(),
            callbackFn,
            false
        )
    }

    /**
     * 通过 Native 端流式请求接口
     * @param api 接口对应的 Mtop API 名称
     * @param v 接口对应的 Mtop API 版本号
     * @param type 请求类型，可选值：POST、GET
     * @param timeout 请求超时时长
     * @param data Mtop 请求参数信息
     * @param callbackFn 回调函数，接收返回的 JSONObject
     */
    fun streamRequest(
        api: String,
        v: String = "1.0",
        type: String = "POST",
        timeout: Int = 240,
        data: Map<String, Any> = emptyMap(),
        callbackFn: ((data: JSONObject?) -> Unit)? = null
    )
        : Unit {
        // The payload has the same shape as mtopRequest, but the default type here is POST.
        val jsonObject = JSONObject()
        jsonObject.put("api", api)
        jsonObject.put("v", v)
        jsonObject.put("type", type)
        jsonObject.put("timeout", timeout)
        
        if (data.isNotEmpty()) {
            val paramsJsonObject = JSONObject()
            for ((key, value) in data) {
                paramsJsonObject.put(key, value.toString())
            }
            jsonObject.put("data", paramsJsonObject)
        }

        // 流式返回会多次回调，需保持回调存活
        toNative(
            true,
            STREAM_REQUEST,
            jsonObject.toString(),
            callbackFn,
            false
        )
    }

    /**
     * 取消指定 requestId 的流式请求
     * @param requestId 请求ID
     */
    fun cancelStreamRequest(requestId: String, callbackFn: ((data: JSONObject?) -> Unit)? = null)  {
        // Only the request id is sent. The call is asynchronous with keep-alive off, unlike
        // streamRequest.
        val jsonObject = JSONObject()
        jsonObject.put("requestId", requestId)

        // 通过 Native 端取消流式请求
        toNative(
            false,
            CANCEL_STREAM_REQUEST,
            jsonObject.toString(),
            callbackFn,
            false
        )
    }

    override fun moduleName(): String {
        return MODULE_NAME
    }

    companion object {
        /**
         * 模块名称
         */
        const val MODULE_NAME = "MtopBridgeModule"

        /**
         * Mtop请求
         */
        const val MTOP_REQUEST = "mtopRequest"

        /**
         * 流式请求
         */
        const val STREAM_REQUEST = "streamRequest"

        /**
         * 取消流式请求
         */
        const val CANCEL_STREAM_REQUEST = "cancelStreamRequest"

    }
}
