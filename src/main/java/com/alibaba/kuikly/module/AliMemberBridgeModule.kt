/*
 * Dispatches account calls from Kuikly pages by method name: logging out, opening the multi-login
 * screen or opening the account manager page. Each call uses the module's context cast to an
 * Activity. Logout registers a listener before it calls logoutAll, and when the service reports
 * back that listener finishes the page and starts a fresh login. Unknown method names are answered
 * through the callback with code -1.
 */
package com.alibaba.kuikly.module

import android.app.Activity
import android.util.Log
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.user.DefaultLoginListener
import com.alibaba.wireless.user.LoginListener
import com.alibaba.wireless.util.ToastUtil
import com.taobao.login4android.membercenter.account.AccountListComponent
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule

class AliMemberBridgeModule : KuiklyRenderBaseModule() {
    companion object {
        const val MODULE_NAME = "AliMemberBridgeModule"
        const val OPEN_MULTI_LOGIN = "openMultiLogin"
        const val OPEN_ACCOUNT_MANAGER_PAGE = "openAccountManagerPage"
        const val LOGOUT = "logOut"
    }
    
    override fun call(method: String, params: Any?, callback: ((Any?) -> Unit)?): Any? {
        when (method) {
            LOGOUT -> {
                logout(context as Activity?)
            }
            OPEN_MULTI_LOGIN -> {
                AliMemberHelper.getService().openMultiLogin(context as Activity?)
            }
            OPEN_ACCOUNT_MANAGER_PAGE -> {
                AccountListComponent.openAccountManagerPage(context as Activity)
            }
            else -> {
                // With a callback this returns the callback's Unit result, and without one it
                // yields null, unlike the Unit returned for known methods.
                return callback?.invoke(mapOf("code" to -1, "message" to "方法不存在"))
            }
        }
        return Unit
    }

    private fun logout(activity: Activity?) {
        // The listener is added before logoutAll so it is already in place when logoutAll reports
        // back.
        AliMemberHelper.getService().addLoginListener(logoutListener(activity))
        AliMemberHelper.getService().logoutAll()
    }

    private fun logoutListener(activity: Activity?): LoginListener = object : DefaultLoginListener() {

        override fun weedout() {
            Log.i("TAG", "退出登录成功")
            ToastUtil.showToast("退出登录成功")
            activity?.finish()
            AliMemberHelper.getService().loginWithParams(true, null)
        }

        override fun isOnlyCallback(): Boolean {
            return true
        }
    }

}
