/*
 * Shows a pop-up menu when a URI with the more-menu host arrives, building its items from the
 * scene, shareLink and reportLink query parameters. The menu is attached to the top activity
 * reported by ApmHelper, not to the passed context, and intercept returns true once it is shown. A
 * null URI or context, or another host, returns false.
 */
package com.alibaba.lite.launch.nav

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.lite.common.ApmHelper
import com.alibaba.lite.launch.util.PopupUtils
import com.alibaba.wireless.widget.pop.PopManager
import com.alibaba.wireless.nav.Interceptor

class MorePopupInterceptor : Interceptor {
    override fun intercept(ctx: Context?, uri: Uri?, intent: Intent?): Boolean {
        if (uri == null) {
            return false
        } else if (uri.host != HOST_MORE_POPUP) {
            return false
        } else if (ctx == null) {
            return false
        } else {
            val scene = uri.getQueryParameter("scene")
            val shareLink = uri.getQueryParameter("shareLink")
            val reportLink = uri.getQueryParameter("reportLink")
            val closeAfterOpen = uri.getQueryParameter("closeAfterOpen")

            // Declared before the callback so the callback can capture it; it is assigned once the
            // items exist, so a click hides the menu built from them.
            var popManager: PopManager? = null
            val callback = object : PopupUtils.AfterClickCallback {

                override fun callback() {
                    popManager?.hidePopMenu()
                }
            }
            val items = PopupUtils.createPopItems(ctx, callback, scene, shareLink, reportLink)

            popManager = PopManager(ApmHelper.getInstance().peekTopActivity(), items)
            popManager.showPopMenu(null)
            return true
        }
    }

    override fun setConfig(json: String?) {
        TODO("Not yet implemented")
    }

    override fun getKey(): String {
        return "MorePopup"
    }

    companion object {
        private const val HOST_MORE_POPUP = "moremenu.lite.1688.com"
    }
}
