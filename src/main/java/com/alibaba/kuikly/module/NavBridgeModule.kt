/*
 * Routes Kuikly navigation calls. For both open methods, params is a JSON string whose url field
 * is opened through Navn, either directly or after a login check. closePage finishes the hosting
 * activity, and unknown method names get a -1 error map through the callback.
 */
package com.alibaba.kuikly.module

import android.net.Uri
import com.alibaba.lite.login.LoginChecker
import com.alibaba.wireless.nav.Navn
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import org.json.JSONObject

class NavBridgeModule : KuiklyRenderBaseModule() {
    companion object {
        const val MODULE_NAME = "NavBridgeModule"
        const val OPEN_PAGE = "openPage"
        const val CLOSE_PAGE = "closePage"
        const val OPEN_PAGE_WITH_LOGIN_CHECK = "openPageWithLoginCheck"
    }
    
    override fun call(method: String, params: String?, callback: ((Any?) -> Unit)?): Any? {
        when (method) {
            OPEN_PAGE -> {
                val url = params?.let { JSONObject(it).optString("url") }
                if (url != null) {
                    Navn.from().to(Uri.parse(url))
                }
            }
            OPEN_PAGE_WITH_LOGIN_CHECK -> {
                // Signed out, the user signs in first and the login's "done" link opens the page.
                val url = params?.let { JSONObject(it).optString("url") }
                // Nothing happens when the module has no context, and url is null here whenever
                // params is null.
                context?.let { LoginChecker.gotoUrlWithLoginCheck(url, it, needLogin = true) }
            }
            CLOSE_PAGE -> {
                activity?.finish()
            }
            else -> {
                return callback?.invoke(mapOf("code" to -1, "message" to "方法不存在"))
            }
        }
        return Unit
    }
}
