/*
 * Provides a popup page container that tries to show an already built WebView instead of loading a
 * new one. getWebView picks the view. When H5SkuOptABConfig is enabled and the detail context
 * holds an h5SkuWebView, that instance is reused and given the sku url; otherwise
 * PreRenderWebViewManager is asked for a pre-rendered one; if both fail, the parent builds a fresh
 * one. A reused view sets mPreRendered, which makes renderContent attach the view and send APPEAR
 * instead of doing a normal load. On dismiss, with the flag enabled, the WebView is detached and
 * stored back in the detail context for the next popup.
 */
package com.alibaba.wireless.detail_ng.widget.odyacht

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.alibaba.wireless.detail_ng.abtest.h5sku.H5SkuOptABConfig
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.popwindow.core.PopPageWindow
import com.alibaba.wireless.popwindow.core.PopWindowConfig
import com.alibaba.wireless.windvane.web.AliWebView

/**
 * 预渲染H5
 * 优先复用已有或预渲染的WebView，无法复用时按普通H5渲染
 */
internal open class ODH5PreRenderPageContainer(private val url: String, handler: Handler?, config: PopWindowConfig?) : ODH5PageContainer(url, handler, config) {
    override fun onShow() {
        super.onShow()
        postDataOnShow()
    }

    /**
     * Called after the parent's onShow on each show; it does nothing here, and subclasses may
     * override it to post data to the page.
     */
    protected open fun postDataOnShow() {}
    protected var mPreRendered = false
    /**
     * mPreRendered is set only in getWebView, so the reuse branch runs only after getWebView has
     * returned a reused view.
     */
    override fun renderContent() {
        // 没有成功复用预渲染内容，直接渲染内容
        if (!mPreRendered) {
            // No reused view exists, so the parent renders the page the usual way.
            super.renderContent()
        } else {
            // 添加内容布局界面
            createAndAttachContentLayout()
            // 添加预渲染View
            addRealContentView(mWebView as View)
            // 显示预渲染View
            mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR)
        }
    }

    override fun getWebView(context: Context): AliWebView {
        // 尝试复用预渲染WebView
        var webView: AliWebView?
        if (H5SkuOptABConfig.isEnable()) {
            if (getDetailContext(context)?.h5SkuWebView != null) {
                webView = getDetailContext(context)?.h5SkuWebView
                if (webView is H5SkuWebView) {
                    webView.setSkuUrl(mUrl)
                    webView.isPreLoad = true
                }
                Log.d("ODH5PreRenderContainer", "web实例复用: " + if (webView != null) webView.url else null)
            } else {
                webView = PreRenderWebViewManager.getPreRenderedWebView(context, url)
            }
        } else {
            webView = PreRenderWebViewManager.getPreRenderedWebView(context, url)
        }
        if (webView != null) {
            mPreRendered = true
        } else {
            // Neither source gave a view, so the parent creates one and mPreRendered stays false.
            webView = super.getWebView(context)!!
        }
        return webView
    }

    override fun onDismiss() {
        // 取消展示预渲染UC WebView
        if (H5SkuOptABConfig.isEnable()) {
            (mWebView.parent as ViewGroup?)?.removeView(mWebView as View)
            // The detached view is put back into the detail context so a later getWebView can
            // reuse it, then the field is cleared.
            mWebView?.let { webView -> getDetailContext(webView.context)?.h5SkuWebView = webView }
            mWebView = null
        }
        super.onDismiss()
    }

    /**
     * Checks the wrapped base context first and then the context itself, so only one level of
     * ContextWrapper is unwrapped; returns null when neither provides a DetailContext.
     */
    protected fun getDetailContext(context: Context?): DetailContext? {
        if (context is ContextWrapper) {
            val base = context.baseContext
            if (base is DetailContextProvider) {
                return (base as DetailContextProvider).detailContext
            }
        }
        if (context is DetailContextProvider) {
            return (context as DetailContextProvider).detailContext
        }
        return null
    }

    companion object {
        const val TYPE = "OD_PRE_RENDER_H5"
        const val TAG = "ODH5PreRenderContainer"
    }
}
