package com.next.next1688biz.module

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * UT 埋点桥接模块。
 *
 * 将 click / expo / pageAppear / pageDisappear 通过 UTBridgeModule 分发到原生层。
 */
class UTBridgeModule : Module() {

    companion object {
        /**
         * Returned by moduleName(), so native calls for this module are routed under this name.
         */
        const val MODULE_NAME = "UTBridgeModule"

        // 方法名
        const val CLICK = "click"

        const val EXPO = "expo"

        const val PAGE_APPEAR = "pageAppear"

        const val PAGE_DISAPPEAR = "pageDisappear"
    }

    override fun moduleName(): String = MODULE_NAME

    /**
     * UT 点击事件。
     *
     * @param arg1 UT 事件的 arg1。
     * @param pageName 可选页面名，非空时写入参数。
     * @param args 可选自定义扩展字段，非空时以 args 字段透传到 Native。
     */
    fun click(arg1: String, pageName: String? = null, args: Map<String, String>? = null) {
        callNativeMethod(CLICK, buildParams(arg1, pageName, args))
    }

    /**
     * UT 曝光事件。
     *
     * @param arg1 UT 事件的 arg1。
     * @param pageName 可选页面名，非空时写入参数。
     * @param args 可选自定义扩展字段，非空时以 args 字段透传到 Native。
     */
    fun expo(arg1: String, pageName: String? = null, args: Map<String, String>? = null) {
        callNativeMethod(EXPO, buildParams(arg1, pageName, args))
    }

    /**
     * 页面曝光事件。
     *
     * @param pageName 可选页面名，非空时写入参数。
     */
    fun pageAppear(pageName: String? = null) {
        val params = JSONObject()
        // An empty pageName is treated like null, so the key is omitted rather than sent blank.
        if (!pageName.isNullOrEmpty()) {
            params.put("pageName", pageName)
        }
        callNativeMethod(PAGE_APPEAR, params)
    }

    /**
     * 页面离场事件。
     */
    fun pageDisappear() {
        callNativeMethod(PAGE_DISAPPEAR)
    }

    private fun buildParams(arg1: String, pageName: String?, args: Map<String, String>?): JSONObject {
        val params = JSONObject()
        // arg1 is always written, even when empty.
        params.put("arg1", arg1)
        if (!pageName.isNullOrEmpty()) {
            params.put("pageName", pageName)
        }
        // An empty or null map leaves the "args" key out entirely, so native never receives an
        // empty object.
        if (!args.isNullOrEmpty()) {
            val argsObject = JSONObject()
            args.forEach { (k, v) -> argsObject.put(k, v) }
            params.put("args", argsObject)
        }
        return params
    }

    // 以 JSON 字符串形式异步调用 Native 方法
    private fun callNativeMethod(
        methodName: String,
        data: JSONObject? = null,
        callbackFn: ((JSONObject?) -> Unit)? = null,
    ) {
        // A null data is passed as null, not "{}", so pageDisappear sends no payload.
        toNative(false, methodName, data?.toString(), callbackFn, false)
    }
}
