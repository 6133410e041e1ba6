/*
 * Handles bridge actions from web pages. execute routes each known action name to its handler
 * method. gotoWechat checks by package name whether an app is installed, then launches it through
 * a URI scheme. openDirectFloat builds a popup menu from a JSON item list and shows it.
 * isAppInstalled and openApp are the helpers gotoWechat relies on. An unknown action returns
 * false, and so does a handler that throws, after a bare error callback.
 */
package com.alibaba.lite.windvane.jsapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.alibaba.lite.windvane.util.LitePopupHelper
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.widget.pop.PopManager
import com.alibaba.wireless.windvane.AliWvApiPlugin

class AliLiteHandler : AliWvApiPlugin() {

    /**
     * The URI scheme and package name that gotoWechat uses to check for the app and then launch
     * it.
     */
    companion object{
        const val SCHEME_WEIXIN = "weixin://"
        const val PKG_NAME_WEIXIN = "com.tencent.mm"
    }

    override fun execute(
        action: String?,
        params: String?,
        wvCallBackContext: WVCallBackContext
    ): Boolean {
        // Any Throwable from a handler becomes error() with no message, and execute then returns
        // false. This includes a failed cast or a parse failure.
        try {
            when (action) {
                "gotoWechat"->{
                    return gotoWechat(params, wvCallBackContext)
                }
                "isWechatInstall" ->{
                    return isWechatInstall(params, wvCallBackContext)
                }
                "openDirectFloat" ->{
                    return openDirectFloat(params, wvCallBackContext)
                }
            }
        } catch (throwable: Throwable) {
            wvCallBackContext.error()
        }

        // Reached for an unknown or null action, and after a caught Throwable.
        return false
    }

    /**
     * 跳转微信
     */
    fun gotoWechat(params: String?, wvCallBackContext: WVCallBackContext): Boolean{
        // When the app is missing, only a toast is shown and true is returned, so the callback
        // context gets neither success nor error for this case.
        if(!isAppInstalled(context, PKG_NAME_WEIXIN)){
            ToastUtil.showToast("检测到您未安装微信, 请先安装微信")
            return true
        }

        // Success is reported only if an activity accepted the scheme.
        if (!openApp(context, Uri.parse(SCHEME_WEIXIN))) {
            wvCallBackContext.error("open app failed")
            return true
        }
        // Success carries no data; it is sent only after openApp has returned true.
        JSAPIUtil.callbackSucess(wvCallBackContext, null)

        return true;
    }
    fun isWechatInstall(params: String?, wvCallBackContext: WVCallBackContext): Boolean{

        return true;
    }

    /**
     * 打开悬浮窗
     */
    fun openDirectFloat(params: String?, wvCallBackContext: WVCallBackContext): Boolean{
        // Null and empty params are both rejected here, before any parsing.
        if (TextUtils.isEmpty(params)) {
            wvCallBackContext.error("param is empty")
            return true
        }
        // The as? cast turns any result that is not a JSONObject, null included, into null, so it
        // ends in the parse error below.
        val param: JSONObject? = LiteJSONHelper.jsonObjFromStr(params) as? JSONObject
        if (param == null) {
            wvCallBackContext.error("parse obj error")
            return true
        }
        // With fastjson, a missing itemList key yields null, and list is then null when passed to
        // createPopItemsNew.
        val jsonArray = param.getJSONArray("itemList")

        val list = jsonArray?.toList();
        val itemList = LitePopupHelper.createPopItemsNew(context, list)
        // PopManager is given the plugin context cast to Activity. If the context is not an
        // Activity, the cast throws and execute's catch reports the error.
        val pop = PopManager(context as Activity, itemList)
        pop.showPopMenu(null)

        JSAPIUtil.callbackSucess(wvCallBackContext, null)

        return true;
    }

    /**
     * 应用是否安装
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        // An empty or null package name returns false without querying PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false
        }

        val pm = context.packageManager
        return try {
            // 通过PackageManager获取已安装应用的包名
            val packageInfo = pm.getPackageInfo(packageName, 0)

            packageInfo != null
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("AliLiteHandler", "isAppInstall error", e)
            false
        }
    }

    /**
     * 打开应用, 返回是否成功
     */
    fun openApp(context: Context, uri: Uri): Boolean {
        // ACTION_VIEW with the scheme URI lets the system pick any activity registered for that
        // scheme. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
            return true
        } catch (e: java.lang.Exception) {
            Log.e("AliLiteHandler", "openApp error", e)
            return false
        }
    }
}
