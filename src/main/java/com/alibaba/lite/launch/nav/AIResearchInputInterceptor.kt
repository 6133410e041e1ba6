/*
 * Sends URIs whose host equals HOST_AI_RESEARCH to the research report input screen by rewriting
 * the given intent and starting it. No query parameters are forwarded.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

/**
 * 研报生成的输入页面
 */
class AIResearchInputInterceptor : Interceptor {

    companion object {
        private const val HOST_AI_RESEARCH = "ai.research.lite.1688.com"
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri == null || uri.host != HOST_AI_RESEARCH || ctx == null) return false
        intent?.apply {
            setAction("com.alibaba.lite.research.report.input")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // setPackage limits resolution of the custom action to this app's own components.
            setPackage(ctx.packageName)
        }
        ctx.startActivity(intent)
        return true
    }

    override fun setConfig(json: String?) {
    }

    override fun getKey(): String {
        return "AIResearch"
    }
}
