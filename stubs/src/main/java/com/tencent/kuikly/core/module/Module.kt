// Stand-in for the Kuikly core module: a page-side module hands each call (toNative) to the native module of its name that the host exports, and the native answer back to the page's callback.
package com.tencent.kuikly.core.module

import com.tencent.kuikly.core.base.BaseObject
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

abstract class Module : BaseObject() {
    /** The page this module belongs to, set when the page registers it. */
    var pagerId: String = ""

    abstract fun moduleName(): String

    /**
     * Calls [methodName] of the native module named [moduleName] with [param] (JSON text) and
     * returns its result. [callback] gets the native answer as a JSON object (null when it is
     * none), on the page's (main) thread; unless [keepCallbackAlive], only its first answer.
     */
    fun toNative(
        keepCallbackAlive: Boolean,
        methodName: String,
        param: Any?,
        callback: ((JSONObject) -> Unit)?,
        syncCall: Boolean
    ): Any? {
        val pager = PagerManager.getPager(pagerId)
        var answered = false
        val nativeCallback: ((Any?) -> Unit)? = callback?.let { cb ->
            { result: Any? ->
                pager.runOnPageThread {
                    if (keepCallbackAlive || !answered) {
                        answered = true
                        @Suppress("UNCHECKED_CAST")
                        (cb as (JSONObject?) -> Unit)(toJSONObject(result))
                    }
                }
            }
        }
        return pager.callNative(moduleName(), methodName, param, nativeCallback)
    }

    private fun toJSONObject(result: Any?): JSONObject? = when (result) {
        null -> null
        is JSONObject -> result
        is Map<*, *> -> JSONObject(result)
        else -> runCatching { JSONObject(result.toString()) }.getOrNull()
    }
}
