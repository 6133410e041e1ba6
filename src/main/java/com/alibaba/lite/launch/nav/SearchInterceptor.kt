/*
 * Opens a mini-search bottom sheet for its host by adding search extras to the given intent and
 * handing the context, URI and intent to MiniSearchContainerHelper.startNativeBottomSheet. It
 * returns true on a match and false otherwise.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.lite.search.minisearch.MiniSearchContainerHelper
import com.alibaba.wireless.nav.Interceptor

class SearchInterceptor : Interceptor {

    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri != null && uri.host == HOST_MINI_SEARCH && ctx != null) {
            // The query parameter becomes the keywords extra, with a fixed default keyword when
            // absent. fromOfferId defaults to empty and miniScene to ai_agent_newtrend.
            val query = uri.getQueryParameter("query") ?: "皮鞋"
            val fromOfferId = uri.getQueryParameter("fromOfferId") ?: ""
            val miniScene = uri.getQueryParameter("miniScene") ?: "ai_agent_newtrend"
            intent?.putExtra("keywords", query)
            intent?.putExtra("fromOfferId", fromOfferId)
            intent?.putExtra("miniScene", miniScene)
            MiniSearchContainerHelper.startNativeBottomSheet(ctx, uri, intent)
            return true
        }
        return false
    }

    override fun setConfig(json: String?) {
    }

    override fun getKey(): String {
        return "search"
    }

    companion object {
        private const val HOST_MINI_SEARCH = "minisearch.lite.1688.com"
    }

}
