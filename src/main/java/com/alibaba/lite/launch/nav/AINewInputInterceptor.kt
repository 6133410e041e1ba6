/*
 * Routes URIs whose host equals HOST_AI_NEW_INPUT_SEARCH to the new input page by rewriting the
 * supplied intent's action and setting NEW_TASK. It forwards the type, keyword and placeholder
 * query parameters as extras, then starts the activity and returns true.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class AINewInputInterceptor : Interceptor {

    companion object {
        private const val HOST_AI_NEW_INPUT_SEARCH = "ai.unisearch.lite.1688.com"
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri == null || uri.host != HOST_AI_NEW_INPUT_SEARCH || ctx == null) return false

        intent?.apply {
            setAction("android.alibaba.lite.inputpage.new")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Without a type parameter the page gets "quickSearch", and an absent keyword or
            // placeholder becomes an empty string; the flag assignment above drops any earlier
            // flags.
            val type = uri.getQueryParameter("type") ?: "quickSearch"
            putExtra("type", type)
            val keyword = uri.getQueryParameter("keyword") ?: ""
            putExtra("keyword", keyword)
            val placeholer = uri.getQueryParameter("placeholder") ?: ""
            putExtra("placeholder", placeholer)
        }
        ctx.startActivity(intent)
        return true
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
       return "AINewInput"
    }
}
