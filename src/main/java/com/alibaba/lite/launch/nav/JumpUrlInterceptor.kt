/*
 * Records every navigated URI to the router log on a background thread and always returns false,
 * so it never starts a screen itself; a null URI is logged as the text null.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.lite.network.util.SLSReflect
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.nav.Interceptor

class JumpUrlInterceptor : Interceptor {
    override fun setConfig(json: String?) {
    }

    override fun getKey(): String {
        return "JumpUrl"
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        AliThreadPool.runInBackground {
            SLSReflect.log("router", mapOf("pageUrl" to uri.toString()))
        }
        return false
    }
}
