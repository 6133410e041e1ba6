/*
 * Shows a web page in a popup that slides up from the bottom of an Activity, with rounded top
 * corners and a dimmed background. The popup is created lazily on first access, and its URL is
 * first given default size and orientation query parameters. startShow sets up the root view and
 * window, then shows the popup; dismiss closes it.
 */
package com.alibaba.wireless.detail_dx.pop.popwindow

import android.app.Activity
import android.net.Uri
import android.view.View
import com.alibaba.wireless.cybertron.dialog.CTPopupWindow
import com.alibaba.wireless.detail_dx.bottombar.view.RoundFrameLayout

class ODPopupWindow(var context: Activity, var url: String) {

    private var popupWindow: CTPopupWindow? = null

    /**
     * Default heightRatio, added only when the URL has neither a height nor a heightRatio
     * parameter.
     */
    private val defaultHeightRatio = 0.8

    fun setPopupWindow(popupWindow: CTPopupWindow?) {
        this.popupWindow = popupWindow
    }

    /**
     * Lazily creates the popup from the decorated URL with ODPopupContainerAdapter and caches it.
     * A window passed to setPopupWindow is returned as it is, skipping both of those steps.
     */
    fun getPopupWindow(): CTPopupWindow? {
        if (popupWindow == null) {
            popupWindow = CTPopupWindow.newInstance(context, setupUrl(url))
            popupWindow?.setLayoutAdapter(ODPopupContainerAdapter())
        }
        return popupWindow
    }

    /**
     * Runs on every startShow, so each show gets a fresh root with 12 px top corners and square
     * bottom corners, a 0.3 dim and an immersive, hidden navigation bar.
     */
    private fun initPopupWindow() {
        val rootView = RoundFrameLayout(context)
        rootView.setRadius(12, 12, 0, 0)
        getPopupWindow()?.setRootView(rootView)
        getPopupWindow()?.window?.apply {
            setDimAmount(0.3f)
            attributes.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    /**
     * Adds only the parameters that are missing, for example "page?width=500" becomes
     * "page?width=500&heightRatio=0.8&orientation=fromBottom".
     */
    private fun setupUrl(url: String): String {
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        if (!uri.queryParameterNames.contains("height") && !uri.queryParameterNames.contains("heightRatio")) {
            builder.appendQueryParameter("heightRatio", defaultHeightRatio.toString())
        }
        if (!uri.queryParameterNames.contains("width")) {
            builder.appendQueryParameter("width", "fullscreen")
        }
        if (!uri.queryParameterNames.contains("orientation")) {
            builder.appendQueryParameter("orientation", "fromBottom")
        }
        return builder.toString()
    }

    fun startShow() {
        initPopupWindow()
        getPopupWindow()?.startShow()
    }

    fun dismiss() {
        getPopupWindow()?.dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Activity, url: String): ODPopupWindow {
            return ODPopupWindow(context, url)
        }
    }
}
