/*
 * Registers under the key NextCollect, and its intercept returns false for every call whatever the
 * context, URI or intent, so it never starts a screen.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.nav.Interceptor

class NextCollectInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        return false
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
        return "NextCollect"
    }

    companion object {
        private const val HOST_COLLECT = "collect.lite.1688.com"
    }
}
