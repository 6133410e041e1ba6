/*
 * Popup container that first asks PreRenderWebViewManager for a prerendered web view for its URL
 * and otherwise falls back to the parent's web view. getWebView sets mPreRendered, so it must run
 * before renderContent and onShow read the flag. A prerendered view skips the parent's rendering
 * and is attached directly. On show, the selected SKU data for the URL's offerId is posted at
 * once, or after a delay when the web view was freshly created.
 */
package com.alibaba.wireless.detail_dx.pop.odyacht

import android.content.Context
import android.os.Handler
import android.view.View
import com.alibaba.wireless.detail_dx.bizserviceimp.lightorder.LightOrderDataCache
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.popwindow.core.PopPageWindow
import com.alibaba.wireless.popwindow.core.PopWindowConfig
import com.alibaba.wireless.windvane.web.AliWebView

/**
 * od h5弹窗预渲染容器
 */
open class ODH5PreRenderPageContainer(url: String, handler: Handler?, config: PopWindowConfig?) : ODH5PageContainer(url, handler, config) {
    companion object {
        const val TAG = "ODH5PreRenderContainer"
        const val TYPE = "OD_PRE_RENDER_H5"
    }

    private val url: String

    protected var mPreRendered = false

    init {
        this.url = url
    }

    override fun onShow() {
        super.onShow()
        postDataOnShow()
    }

    override fun renderContent() {
        if (!mPreRendered) {
            super.renderContent()
        } else {
            createAndAttachContentLayout()
            addRealContentView(mWebView as View)
            // Signals the window to appear as soon as the prerendered view is attached.
            mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR)
        }
    }

    override fun getWebView(context: Context): AliWebView? {
        val preWebView = PreRenderWebViewManager.getPreRenderedWebView(context, url)
        return preWebView?.also {
            // 标记使用了预渲染的webView, renderContent和postDataOnShow据此判断
            mPreRendered = true
        } ?: super.getWebView(context)!!
    }

    //以下方法供子类按需复写
    /**
     * onShow时向h5发送选中的sku数据, 非预渲染的webView延迟发送
     */
    protected open fun postDataOnShow() {
        PreRenderWebViewManager.postDataToWebView("onLightOfferOrderSkuData",
            LightOrderDataCache.getSelectedSkuData(ODUrlUtils.getQueryParam(this.mUrl, "offerId")),
            this.mWebView,
            !mPreRendered)
    }
}
