/*
 * Converts links on CHAT_HOST into an IM web page URL and opens it through Navn, ignoring the
 * incoming intent. The siteid and clientid query parameters become siteid and touid on the new
 * URL, alongside two fixed parameters.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.nav.Navn

/**
 * 跳转IM会话位置
 */
class ChatInterceptor : Interceptor {

    companion object {
        private const val CHAT_HOST = "wangwang.m.1688.com"
        private const val IM_BASE_URL =
            "https://air.1688.com/app/ocms-fusion-components-1688/def_cbu_web_im_core/index.html"
    }

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (ctx == null || uri == null) return false

        if (uri.host != CHAT_HOST) return false
        val siteId = uri.getQueryParameter("siteid") ?: ""
        val toUid = uri.getQueryParameter("clientid") ?: ""
        // Missing ids are only logged; navigation still proceeds with empty values, and the method
        // returns true.
        if (siteId.isEmpty() || toUid.isEmpty()) {
            Log.i("ChatInterceptor", "siteId or toUid is empty")
        }
        // appendQueryParameter encodes each value, so ids containing reserved characters stay
        // intact in the built URL.
        val imUrl = Uri.parse(IM_BASE_URL)
            .buildUpon()
            .appendQueryParameter("touid", toUid)
            .appendQueryParameter("showMsgList", "true")
            .appendQueryParameter("siteid", siteId)
            .appendQueryParameter("disableSelectOrder", "true")
            .build()
            .toString()
        Navn.from(ctx).to(Uri.parse(imUrl))
        return true
    }

    override fun getKey(): String {
        return "chat"
    }

    override fun setConfig(json: String?) {

    }
}
