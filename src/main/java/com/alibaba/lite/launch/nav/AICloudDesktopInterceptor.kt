/*
 * Turns a navigation URI whose host equals HOST_AI_CLOUD_DESKTOP_PREVIEW into a launch of the
 * desktop preview action, reusing the caller's intent. It copies three query parameters into
 * extras, starts the activity from the given context and reports the URI as handled.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

/**
 * 桌面模板预览
 */
class AICloudDesktopInterceptor : Interceptor {

    companion object {
        private const val HOST_AI_CLOUD_DESKTOP_PREVIEW = "desktop.lite.1688.com"
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri == null || uri.host != HOST_AI_CLOUD_DESKTOP_PREVIEW || ctx == null) return false

        intent?.apply {
            setAction("com.alibaba.lite.desktop.preview")
            // The assignment replaces any flags already on the intent. Missing query parameters
            // become empty-string extras, and se_keyword and se_query are stored under keyword and
            // query.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val taskId = uri.getQueryParameter("taskId") ?: ""
            putExtra("taskId", taskId)
            val keyword = uri.getQueryParameter("se_keyword") ?: ""
            putExtra("keyword", keyword)
            val query = uri.getQueryParameter("se_query") ?: ""
            putExtra("query", query)
        }
        ctx.startActivity(intent)
        return true
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
       return "AICloudDesktopInterceptor"
    }
}
