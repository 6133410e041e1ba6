/*
 * Opens the notification settings screen for its host. The given intent gets the
 * notification-settings action, this app's package and NEW_TASK as its only flag, then it is
 * launched and true is returned. A null URI or context, or any other host, returns false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class NotificationSettingsInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri?.host == HOST_NOTIFICATION_SETTINGS && ctx != null) {
            intent?.action = "android.alibaba.lite.notification.settings"
            intent?.setPackage(ctx.packageName)
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
            return true
        }
        return false
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
        return "NotificationSettings"
    }

    companion object {
        private const val HOST_NOTIFICATION_SETTINGS = "ai.notification.settings.lite.1688.com"
    }
}
