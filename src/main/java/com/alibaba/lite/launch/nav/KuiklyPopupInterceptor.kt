/*
 * Turns navigation URIs with the popup host into an intent that opens a page as a popup inside
 * this app. intercept requires a pageName query value, reads heightRatio and cornerRadius with
 * defaults, and copies every other query parameter into a Bundle sent as pageData; another host or
 * a missing pageName returns false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.wireless.nav.Interceptor

class KuiklyPopupInterceptor : Interceptor {
    override fun getKey(): String {
        return "KuiklyPopupInterceptor"
    }

    override fun setConfig(json: String) {
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (ctx == null || uri == null) return false
        if (HOST.equals(uri.host, true)) {
            val pageName = uri.getQueryParameter("pageName") ?: return false
            // Absent or unparsable values fall back, so heightRatio=x gives 0.56 and no
            // cornerRadius gives 24.
            val heightRatio = uri.getQueryParameter("heightRatio")?.toFloatOrNull() ?: 0.56f
            val cornerRadius = uri.getQueryParameter("cornerRadius")?.toFloatOrNull() ?: 24f
            val pageData = Bundle()
            uri.queryParameterNames.forEach { queryName ->
                if (queryName != "pageName" && queryName != "heightRatio" && queryName != "cornerRadius") {
                    // getQueryParameter returns only the first value, so a repeated key keeps its
                    // first occurrence.
                    val value = uri.getQueryParameter(queryName)
                    if (value != null) pageData.putString(queryName, value)
                }
            }
            val popupIntent = Intent(ACTION)
            // Limits the action to components in this app's own package.
            popupIntent.setPackage(ctx.packageName)
            popupIntent.putExtra("pageName", pageName)
            popupIntent.putExtra("heightRatio", heightRatio)
            popupIntent.putExtra("cornerRadius", cornerRadius)
            popupIntent.putExtra("pageData", pageData)
            popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(popupIntent)
            return true
        }
        return false
    }

    companion object {
        private const val HOST = "ai.kmppopup.lite.1688.com"
        private const val ACTION = "android.alibaba.lite.kuikly.popup"
    }
}
