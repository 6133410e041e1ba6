package com.next.next1688biz.module

import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * 阿里会员桥接模块
 */
class AliMemberBridgeModule : Module() {

    /**
     * Must equal the key BasePager registers this module under and the name ModuleHelper acquires
     * it by.
     */
    override fun moduleName(): String {
        return MODULE_NAME
    }

    fun openMultiLogin() {
        callNativeMethod(OPEN_MULTI_LOGIN, null, null)
    }

    fun openAccountManagerPage() {
        callNativeMethod(OPEN_ACCOUNT_MANAGER_PAGE, null, null)
    }

    fun logOut() {
        callNativeMethod(LOG_OUT, null, null)
    }

    /**
     * The signed-in state (isLogin, userId, nick, avatar), or null when the native side does not
     * answer with an object.
     */
    fun getLoginInfo(callbackFn: (data: JSONObject?) -> Unit) {
        callNativeMethod(GET_LOGIN_INFO, null, callbackFn)
    }

    /** Asks the user to sign in; the callback runs once the native side answers. */
    fun signIn(callbackFn: (data: JSONObject?) -> Unit) {
        callNativeMethod(SIGN_IN, null, callbackFn)
    }

    /**
     * The last toNative flag is false, so the call does not wait for a reply. Data goes as a JSON
     * string, or null when absent.
     */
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


    companion object {
        const val MODULE_NAME = "AliMemberBridgeModule"

        /**
         * Native method names. The host side must answer to these exact strings.
         */
        const val OPEN_MULTI_LOGIN = "openMultiLogin"

        const val OPEN_ACCOUNT_MANAGER_PAGE = "openAccountManagerPage"

        const val LOG_OUT = "logOut"

        const val GET_LOGIN_INFO = "getLoginInfo"

        const val SIGN_IN = "signIn"
    }
}
