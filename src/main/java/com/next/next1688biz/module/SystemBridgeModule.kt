/*
 * Sends the host app's system actions (dialing, app version, update check, toast, home tab switch)
 * to the native module named by MODULE_NAME. Arguments are packed into a JSONObject and sent as
 * its string form. Every call except getAppVersion passes no callback, while getAppVersion takes
 * the synchronous path and returns a string.
 */
package com.next.next1688biz.module

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class SystemBridgeModule : Module() {

    override fun moduleName(): String {
        return MODULE_NAME
    }

    fun callPhone(phoneNumber : String) {
        val callPhoneInnerParam = JSONObject().apply {
            put("phoneNumber", phoneNumber)
        }
        callNativeMethod(CALL_PHONE, callPhoneInnerParam, null)
    }

    fun getAppVersion() : String{
        return syncCallNativeMethod(GET_APP_VERSION, null, null)
    }

    fun checkAppUpdate() {
        callNativeMethod(CHECK_APP_UPDATE, null, null)
    }

    fun toast(text: String) {
        callNativeMethod(TOAST, JSONObject().apply { put("text", text) }, null)
    }

    /** Shows the home screen's tab [targetTab], handing it [pageData] when given. */
    fun switchHomeTabPage(targetTab: Int, pageData: JSONObject? = null) {
        callNativeMethod(SWITCH_HOME_TAB_PAGE, JSONObject().apply {
            put("targetTab", targetTab)
            // The key is left out when pageData is null, so switchHomeTabPage(2) sends
            // {"targetTab":2}.
            pageData?.let { put("pageData", it) }
        }, null)
    }

    private fun callNativeMethod(
        methodName: String,
        data: JSONObject?,
        callbackFn: ((JSONObject?) -> Unit)?
    ) {
        toNative(
            false,
            methodName,
            data?.toString(),
            callbackFn,
            false
        )
    }

    private fun syncCallNativeMethod(
        methodName: String,
        data: JSONObject?,
        callbackFn: ((JSONObject?) -> Unit)?
    ): String {
        // The final true selects a synchronous call, and the returned value is converted with
        // toString().
        return toNative(
            false,
            methodName,
            data?.toString(),
            callbackFn,
            true
        ).toString()
    }


    /**
     * These strings are the method names the native side receives. MODULE_NAME is also the key
     * BasePager registers this module under.
     */
    companion object {
        const val MODULE_NAME = "SystemBridgeModule"

        const val CALL_PHONE = "callPhone"
        const val GET_APP_VERSION = "getAppVersion"
        const val CHECK_APP_UPDATE = "checkAppUpdate"
        const val TOAST = "toast"
        const val SWITCH_HOME_TAB_PAGE = "switchHomeTabPage"
    }
}
