/*
 * Routes incoming navigation URIs to preview and debugging tools. A hierarchical URI is tested
 * against three cases in order, and the first that applies starts something and returns true. A
 * common-gateway URL becomes an implicit gateway intent that carries its query parameters and
 * stays within this app's package. A homepage preview URL with previewParam opens
 * DXPreviewActivity. Any other URI with a non-empty dx_debugger parameter is handed to a devtools
 * launcher found by reflection. Every other case returns false.
 */
package com.alibaba.wireless.cyber.v2.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.dinamicx.DinamicXEngine

class CyberInterceptor: Interceptor {
    override fun getKey(): String {
        return "cyberDev"
    }

    override fun setConfig(conf: String?) {

    }

    override fun intercept(context: Context?, uri: Uri?, intent: Intent?): Boolean {
        // A null uri gives null here, and an opaque URI such as mailto: gives false, so both skip
        // all handling; this matters because query accessors throw on opaque URIs.
        val normalizedUrl = uri?.isHierarchical

        if (normalizedUrl == true) {
            var url = uri.toString()
            // This is a plain substring test, so the host and path may appear anywhere in the URL
            // string, including inside a query value.
            if (context != null && intent != null && url.contains("cybert.m.1688.com/common/")) {
                intent.action = "com.alibaba.cyber.gateway"
                // Repeated names appear once in this set, and getQueryParameter returns the first
                // decoded value, so "?a=1&a=2" puts the extra a="1".
                val parameterNames = uri.queryParameterNames
                for (name in parameterNames) {
                    intent.putExtra(name, uri.getQueryParameter(name))
                }
                // Pinning the package means the implicit gateway action can only resolve to an
                // activity in this app.
                intent.setPackage(AppUtil.getPackageName())
                // A non-Activity context has no task to launch into and needs NEW_TASK; setFlags
                // replaces any flags the intent already had.
                if (context !is Activity) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                return true
            }
            if (context != null && intent != null && url.contains("m.taobao.com/homepage/preview.htm")) {
                if (uri.getQueryParameter("previewParam") != null) {
                    val previewParam: String? = uri.getQueryParameter("previewParam")
                    intent.setClass(context, DXPreviewActivity::class.java)
                    // If there is no '=', indexOf returns -1 and substring(0) keeps the whole
                    // value; for example "k=abc" yields "abc".
                    val index = previewParam?.indexOf("=") ?:0
                    val previewInfo = previewParam?.substring(index +1)
                    intent.putExtra("previewInfo", previewInfo)
                    if (context !is Activity) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    return true
                }
            }
            // This case is also reached by URLs that matched neither pattern above, and when
            // context or intent is null.
            if (!TextUtils.isEmpty(uri.getQueryParameter("dx_debugger"))) {
                try {
                    // Loading by name lets the app run without the devtools class; a missing class
                    // or a failed launch is swallowed and ends in return false.
                    val clazz = Class.forName("com.taobao.android.dinamicx.devtools.DevtoolsInitializer")
                    val application = DinamicXEngine.getApplicationContext()
                    if (application != null) {
                        val method = clazz.getMethod("launch", Context::class.java, String::class.java)
                        // launch is invoked as a static method with a null receiver, and it
                        // receives the full URL string.
                        method.invoke(null, application, url)
                        return true
                    }
                } catch (ignore: Throwable) {
                    // ignore
                }
            }
        }
        return false
    }
}
