/*
 * Forwards long-connection operations to the native side under the module name AccsBridgeModule.
 * Each public method packs its arguments into a JSONObject, turns it into a string and passes it
 * to toNative under one of the method-name constants in the companion. Only onBind and onSendData
 * hand a callback to native; onUnbind and onData pass null.
 */
package com.next.next1688biz.module

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * ACCS长链接
 */
class AccsBridgeModule: Module() {

    /**
     * 绑定业务到长连接
     */
    fun onBind(serviceId: String, onDataCallback: (data: JSONObject?) -> Unit) {
        // The payload is a single key, for example {"serviceId":"im"}. onDataCallback is handed to
        // native together with this payload.
        val param = JSONObject()
        param.put("serviceId", serviceId)
        toNative(
            false,
            ON_BIND,
            param.toString(),
            onDataCallback,
            false
        )
    }

    /**
     * 解绑定业务到长连接
     */
    fun onUnbind(serviceId: String) {
        val param = JSONObject()
        param.put("serviceId", serviceId)
        // Unbinding passes no callback, so nothing reports whether native found a matching
        // binding.
        toNative(
            false,
            ON_UNBIND,
            param.toString(),
            null,
            false
        )
    }

    /**
     * The "params" key is added only for a non-empty map. For example, action "send" with no
     * params gives {"action":"send"}, while {"k":"v"} gives {"action":"send","params":{"k":"v"}}.
     */
    fun onSendData(action: String, params: Map<String, String> = emptyMap(), callbackFn: ((data: JSONObject?) -> Unit)? = null) {
        val jsonObject = JSONObject()
        jsonObject.put("action", action)
        if (params.isNotEmpty()) {
            val paramsJsonObject = JSONObject()
            for ((key, value) in params) {
                paramsJsonObject.put(key, value)
            }
            jsonObject.put("params", paramsJsonObject)
        }
        toNative(
            false,
            ON_SEND_DATA,
            jsonObject.toString(),
            callbackFn,
            false
        )
    }

    /**
     * 手机端发送数据给h5端
     */
    fun onData(data: String) {
        // The data string is stored as a string value, so JSON text passed in arrives escaped
        // inside "data" and is not nested as an object.
        val param = JSONObject()
        param.put("data", data)
        toNative(
            false,
            ON_DATA,
            param.toString(),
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
        const val MODULE_NAME = "AccsBridgeModule"

        const val ON_BIND = "onBind"
        const val ON_SEND_DATA = "onSendData"
        const val ON_UNBIND = "onUnbind"
        const val ON_DATA = "onData"
    }
}
