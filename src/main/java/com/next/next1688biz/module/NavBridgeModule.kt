/*
 * Sends page navigation requests to native. Each public method puts its arguments into a
 * JSONObject and passes it, with a constant method name, to callNativeMethod, which serializes it
 * and calls toNative. Only openPage and openPageWithLoginCheck hand a callback through. closePage
 * passes null.
 */
package com.next.next1688biz.module

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 路由管理
 */
class NavBridgeModule: Module() {


    /**
     * 关闭页面
     */
    fun closePage(animated: Boolean = true) {
        // animated defaults to true, so closePage() sends {"animated":true}.
        val callBackParam = JSONObject().apply {
            put("animated", animated)
        }
        callNativeMethod(CLOSE_PAGE, callBackParam, null)
    }

    /**
     * 打开页面
     */
    fun openPage(url: String, callbackFn: ((data: JSONObject?) -> Unit)? = null) {
        val params = JSONObject().apply {
            put("url", url)
        }
        callNativeMethod(OPEN_PAGE, params, callbackFn)
    }

    /**
     * 带登录态校验打开页面
     */
    fun openPageWithLoginCheck(url: String, callbackFn: ((data: JSONObject?) -> Unit)? = null) {
        // The payload is the same as in openPage; only the method name sent to native differs.
        val params = JSONObject().apply {
            put("url", url)
        }
        callNativeMethod(OPEN_PAGE_WITH_LOGIN_CHECK, params, callbackFn)
    }

    private fun callNativeMethod(methodName: String, data: JSONObject?, callbackFn: ((data: JSONObject?) -> Unit)?) {
        toNative(
            false,
            methodName,
            data?.toString(),
            callbackFn,
            false
        )
    }

    /**
     * The final true requests a synchronous call, and the value toNative returns is converted to a
     * String with toString.
     */
    private fun syncCallNativeMethod(methodName: String, data: JSONObject?, callbackFn: ((data: JSONObject?) -> Unit)?): String {
        return toNative(
            false,
            methodName,
            data?.toString(),
            callbackFn,
            true
        ).toString()
    }

    override fun moduleName(): String {
        return MODULE_NAME
    }

    companion object {
        /**
         * 模块名称
         */
        const val MODULE_NAME = "NavBridgeModule"

        /**
         * 关闭
         */
        const val CLOSE_PAGE = "closePage"

        /**
         * 打开页面
         */
        const val OPEN_PAGE = "openPage"

        /**
         * 带登录态校验打开页面
         */
        const val OPEN_PAGE_WITH_LOGIN_CHECK = "openPageWithLoginCheck"
    }
}
