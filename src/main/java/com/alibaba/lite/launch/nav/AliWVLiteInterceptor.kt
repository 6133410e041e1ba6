/*
 * Reroutes any URI carrying __wv_lite__=1 to a lightweight web container action. The intent keeps
 * its data and extras; only its action changes.
 */
package com.alibaba.lite.launch.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class AliWVLiteInterceptor : Interceptor {
    override fun intercept(context: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (context == null || uri == null || intent == null) return false
        val isWVLite = "1" == uri.getQueryParameter("__wv_lite__")
        if (!isWVLite) return false
        // Android needs NEW_TASK to start an activity from a non-Activity context, and addFlags
        // keeps any flags already set.
        if(context !is Activity){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.action = "com.alibaba.wireless.action.windvane_lite.common"
        context.startActivity(intent)
        return true
    }

    override fun getKey(): String {
        return "windvane_lite"
    }

    override fun setConfig(json: String) {

    }
}
