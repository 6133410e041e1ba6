/*
 * Opens the AI-create page for its host by reusing the given intent. The action is set, the flags
 * are replaced by NEW_TASK, and the picPath and keyword query parameters are copied as extras,
 * either of which is null when absent. Returns true after launching, false otherwise.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class NextAiCreateInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri != null && uri.host == HOST_AI_CREATE_SEARCH && ctx != null) {
            intent?.setAction("android.alibaba.lite.nextaicreatepage")
            intent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent?.putExtra("picPath", uri.getQueryParameter("picPath"))
            intent?.putExtra("keyword", uri.getQueryParameter("keyword"))
            ctx.startActivity(intent)
            return true
        }
        return false
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
        return "NextAiCreate"
    }

    companion object {
        private const val HOST_AI_CREATE_SEARCH = "ai.create.lite.1688.com"
    }

}
