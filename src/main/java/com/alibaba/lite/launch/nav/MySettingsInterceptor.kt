/*
 * Launches the settings screen when the URI host is the settings host: it sets the settings action
 * on the given intent, restricts it to this app's package, replaces its flags with NEW_TASK,
 * starts it and returns true; anything else returns false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class MySettingsInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri?.host == HOST_MY_SETTINGS && ctx != null) {
            intent?.action = "android.alibaba.lite.mysettings"
            intent?.setPackage(ctx.packageName)
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
            return true
        } else {
            return false
        }
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
        return "MySettings"
    }

    companion object {
        private const val HOST_MY_SETTINGS = "ai.settings.lite.1688.com"
    }
}
