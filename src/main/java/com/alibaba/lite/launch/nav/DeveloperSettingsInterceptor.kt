/*
 * Routes two host names to in-app screens: the developer host and the admin host each become a
 * copy of the incoming intent with its own action, launched within this app's package. intercept
 * returns true only after startActivity succeeds. A null context or URI, any other host, or a
 * launch that throws all yield false. setConfig ignores its input.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.wireless.nav.Interceptor

class DeveloperSettingsInterceptor : Interceptor {
    
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent): Boolean {
        if (ctx != null && uri != null) {
            if (uri.host == "developer.lite.1688.com") {
                try {
                    // Copying leaves the caller's intent untouched even when the launch fails and
                    // false is returned.
                    val receiveIntent = Intent(intent)
                    receiveIntent.action = "com.alibaba.lite.action.developer"
                    // Assigning flags replaces any flags carried over from the copy with NEW_TASK
                    // alone.
                    receiveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    receiveIntent.setPackage(ctx.packageName)
                    ctx.startActivity(receiveIntent)
                    return true
                } catch (e: Exception) {
                    Log.e("DeveloperInterceptor", "start developer settings activity error", e)
                    return false
                }
            } else if (uri.host == "admin.lite.1688.com") {
                try {
                    val receiveIntent = Intent(intent)
                    receiveIntent.action = "com.alibaba.lite.action.admin"
                    receiveIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    receiveIntent.setPackage(ctx.packageName)
                    ctx.startActivity(receiveIntent)
                    return true
                } catch (e: Exception) {
                    Log.e("DeveloperInterceptor", "start developer settings activity error", e)
                    return false
                }
            } else {
                return false
            }
            
        } else {
            return false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setConfig(json: String?) {
    }

    override fun getKey(): String {
        return "DeveloperSettings"
    }
}
