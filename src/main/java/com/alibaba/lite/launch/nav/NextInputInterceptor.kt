/*
 * Routes two input hosts to different input pages by rewriting the given intent, replacing its
 * flags with NEW_TASK and launching it. Any other host, or a null URI or context, returns false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class NextInputInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri != null && uri.host == HOST_INPUT_SEARCH && ctx != null) {
            intent?.action = "android.alibaba.lite.inputpage.new"
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // A missing type defaults to quickSearch. The URI parameter keywords is stored under
            // the singular extra keyword, and is empty if absent.
            intent?.putExtra("type", uri.getQueryParameter("type") ?: "quickSearch")
            intent?.putExtra("keyword", uri.getQueryParameter("keywords") ?: "")
            ctx.startActivity(intent)
            return true
        } else if (uri != null && uri.host == HOST_INPUT_AI_FACTORY && ctx != null) {
            // The AI-factory branch reads the singular keyword parameter and, unlike the search
            // branch, pins the intent to this app's package.
            val keyword = uri.getQueryParameter("keyword") ?: ""
            intent?.action = "com.alibaba.lite.aifactory.inputpage"
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent?.setPackage(ctx.packageName)
            intent?.putExtra("keyword", keyword)
            ctx.startActivity(intent)
            return true
        }
        return false
    }

    override fun setConfig(json: String?) {}

    override fun getKey(): String {
        return "NextInput"
    }

    companion object {
        private const val HOST_INPUT_SEARCH = "input.lite.1688.com"
        private const val HOST_INPUT_AI_FACTORY = "ai.factoryinput.lite.1688.com"
    }

}
