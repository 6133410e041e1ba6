/*
 * Forwards "log" calls to SLSLog.log with a bizCode and a string map built from the nested
 * "params" object; any other method name gets the "方法不存在" reply.
 */
package com.alibaba.kuikly.module

import android.util.Log
import com.alibaba.lite.base.sls.SLSLog
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import org.json.JSONObject

/**
 * SLS logging module.
 *
 * - `log` -> [SLSLog.log]
 */
class SLSBridgeModule : KuiklyRenderBaseModule() {

    companion object {
        const val MODULE_NAME = "SLSBridgeModule"
        private const val TAG = "SLSBridgeModule"
        const val LOG = "log"
    }

    override fun call(method: String, params: Any?, callback: ((Any?) -> Unit)?): Any? {
        val jsonParams = params?.let { runCatching { JSONObject(it.toString()) }.getOrNull() }

        when (method) {
            LOG -> {
                // Missing params or a missing bizCode become an empty string, and the log call is
                // still made.
                val bizCode = jsonParams?.optString("bizCode").orEmpty()

                // Extract "params": { ...values as strings... }
                val kv = LinkedHashMap<String, String>()
                val obj = jsonParams?.optJSONObject("params")
                if (obj != null) {
                    val keys = obj.keys()
                    if (keys != null) {
                        while (keys.hasNext()) {
                            val k = keys.next()
                            // Every value is turned into a string, so a number 3 is stored as "3";
                            // LinkedHashMap keeps the order that keys() returned.
                            kv[k] = obj.optString(k)
                        }
                    }
                }

                Log.i(TAG, "log: bizCode=$bizCode, params=$kv")
                SLSLog.log(bizCode, kv)
                // A successful log returns Unit without invoking the callback.
                return Unit
            }

            else -> Log.w(TAG, "未知方法: $method")
        }

        return callback?.invoke(mapOf("code" to -1, "message" to "方法不存在"))
    }
}
