/*
 * Sends both the home host and the opportunity-tab host to the next-home activity, reusing the
 * given intent within this app's package. Returns true after launching, false otherwise.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class NextHomeInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri != null && (uri.host == HOME_PAGE || uri.host == HOME_PAGE_TAB_OPPORTUNITY) && ctx != null) {
            intent?.action = "com.alibaba.lite.action.nexthomepage"
            // CLEAR_TOP finishes activities above an existing home activity, and SINGLE_TOP
            // delivers the intent to that instance instead of recreating it; the assignment drops
            // any earlier flags.
            intent?.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent?.setPackage(ctx.packageName)
            // Only the opportunity host adds targetTab; a plain home link carries no tab extra.
            if (uri.host == HOME_PAGE_TAB_OPPORTUNITY) {
                intent?.putExtra("targetTab", "opportunity")
            }
            ctx.startActivity(intent)
            return true
        }
        return false
    }

    override fun setConfig(json: String?) {}

    override fun getKey(): String {
        return "NextHome"
    }

    companion object {
        private const val HOME_PAGE = "home.lite.1688.com"
        private const val HOME_PAGE_TAB_OPPORTUNITY = "ai.opportunity.lite.1688.com"
    }

}
