/*
 * Opens the research report screen for its host. It copies the reportId query parameter into the
 * given intent, as an empty string if absent, and sets the research report action, this app's
 * package and NEW_TASK as the only flag. It then launches the screen and returns true; other input
 * returns false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class ResearchReportInterceptor : Interceptor {

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri != null && uri.host == HOST_INPUT_SEARCH && ctx != null) {
            val reportId = uri.getQueryParameter("reportId") ?: ""
            intent?.action = "com.alibaba.lite.researchreport"
            intent?.setPackage(ctx.packageName)
            intent?.putExtra("reportId", reportId)
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
            return true
        }
        return false
    }

    override fun setConfig(json: String?) {
    }

    override fun getKey(): String {
        return "ResearchReport"
    }

    companion object {
        private const val HOST_INPUT_SEARCH = "researchreport.lite.1688.com"
    }

}
