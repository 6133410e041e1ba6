/*
 * Exposes notification permission to web pages through NotifyPermissionChecker, using the plugin's
 * mContext. isEnablePush reports the permission check as enableSysPush, and openPushSetting calls
 * requestNotifyPermission. Unknown actions and any Throwable return false, the latter after a bare
 * error callback.
 */
package com.alibaba.lite.windvane.jsapi

import android.taobao.windvane.jsbridge.WVCallBackContext

import com.alibaba.lite.notification.permission.NotifyPermissionChecker
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil
import com.alibaba.wireless.windvane.AliWvApiPlugin

import java.util.HashMap

class AliOpenNotificationHandler : AliWvApiPlugin() {
    override fun execute(
        action: String?,
        params: String?,
        wvCallBackContext: WVCallBackContext
    ): Boolean {
        try {
            when (action) {
                "isEnablePush"->{
                    return isEnablePush(params, wvCallBackContext)
                }
                "openPushSetting" ->{
                    return openPushSetting(params, wvCallBackContext)
                }
            }
        } catch (throwable: Throwable) {
            wvCallBackContext.error()
        }

        return false
    }

    fun isEnablePush(params: String?, wvCallBackContext: WVCallBackContext): Boolean{
        // The checker's result is sent at once as {"enableSysPush": true} or {"enableSysPush":
        // false}.
        val isOpen = NotifyPermissionChecker.checkNotifyPermission(mContext)

        val result: MutableMap<String, Any> = HashMap()
        result["enableSysPush"] = isOpen

        JSAPIUtil.callbackSucess(wvCallBackContext, result)

        return true
    }
    fun openPushSetting(params: String?, wvCallBackContext: WVCallBackContext): Boolean{
        // Success, with no data, is sent as soon as requestNotifyPermission returns. It carries no
        // permission state.
        NotifyPermissionChecker.requestNotifyPermission(mContext)
        JSAPIUtil.callbackSucess(wvCallBackContext, null)
        return true
    }
}
