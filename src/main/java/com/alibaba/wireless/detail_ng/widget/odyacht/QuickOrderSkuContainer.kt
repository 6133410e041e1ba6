/*
 * A pop-up H5 container for quick ordering that posts QuickOrderEvent codes to the detail page's
 * event bus when it starts, dismisses or fails to load. It also sends the page's detail data to
 * the web page after it is shown. onStart stores the activity, and onDismiss, postDataOnShow and
 * the error handler read it to reach a DetailContextProvider; onDismiss then clears it.
 * renderContent sets the web view's error tag to "false", and onReceivedError sets it to "true",
 * so dismissal and error reporting happen once per render. The custom web client adds the content
 * view when a page starts. When the page finishes, it attaches the layout and sends APPEAR unless
 * the config shows the window at once.
 */
package com.alibaba.wireless.detail_ng.widget.odyacht

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.os.Handler
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.actwindow.view.MWebViewClient
import com.alibaba.wireless.detail_ng.components.bottombar.item.quickorder.QuickOrderEvent
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.ODUrlUtils
import com.alibaba.wireless.popwindow.core.PopPageWindow
import com.alibaba.wireless.popwindow.core.PopWindowConfig
import com.alibaba.wireless.util.Handler_
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView
import de.greenrobot.event.EventBus

internal class QuickOrderSkuContainer(url: String, handler: Handler?, config: PopWindowConfig) : ODH5PreRenderPageContainer(url, handler, config) {
    private var mActivity: Activity? = null
    /**
     * Key of a web view tag that holds the string "true" once a load error has been handled, and
     * "false" after each render.
     */
    private val errorWvTagKey: Int = 710446907

    override fun onStart(activity: Activity) {
        super.onStart(activity)
        mActivity = activity
        // Posts code 2333 only if the activity, or its base context, exposes a detail context with
        // an event bus.
        getDetailContextEventBus(activity)?.post(QuickOrderEvent(2333))
    }

    override fun renderContent() {
        super.renderContent()
        mWebView?.let {
            // Resetting the tag on each render lets a new load report its first error again.
            it.setTag(errorWvTagKey, "false")
        }
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
        getDetailContextEventBus(mActivity)?.post(QuickOrderEvent(2334))
        // The event must be posted before the activity is cleared, or the lookup would get null
        // and post nothing.
        mActivity = null
    }

    /**
     * Checks the wrapped base context first, then the context itself. Returns null for a null
     * context, for any other context, or when the provider has no detail context.
     */
    private fun getDetailContextEventBus(context: Context?): EventBus? {
        // 某些情况, context 是 ContextWrapper
        if (context is ContextWrapper && context.getBaseContext() is DetailContextProvider) {
            return (context.getBaseContext() as DetailContextProvider).detailContext?.eventBus
        } else if (context is DetailContextProvider) {
            return (context as DetailContextProvider).detailContext?.eventBus
        } else {
            return null
        }
    }

    override fun postDataOnShow() {
        // Skipped when globalData carries a non-empty h5CommonSkuUrl.
        if (!ish5CommonSku()) {
            // mActivity is read when the 500 ms delay ends, so after a dismiss the data falls back
            // to an empty JSONObject.
            Handler_.getInstance().postDelayed(Runnable {
                ODUrlUtils.getQueryParam(mUrl, "offerId")
                var detailData: JSONObject? = null
                if (mActivity is DetailContextProvider) {
                    val detailContext: DetailContext? = (mActivity as DetailContextProvider).detailContext
                    if (detailContext != null) {
                        detailData = detailContext.detailData
                    }
                }
                if (detailData == null) {
                    detailData = JSONObject()
                }

                // Even with no detail data, the page receives an object with "resultUrl".
                detailData.put("resultUrl", mUrl);
                if (mWebView != null) {
                    WVStandardEventCenter.postNotificationToJS(mWebView as IWVWebView?, "onSkuDataUpdate", JSON.toJSONString(detailData))
                }
            }, 500)
        }
    }

    override fun getMWebClient(context: Context?): MWebViewClient {
        return object : MWebViewClient(context) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                addRealContentView(view)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                createAndAttachContentLayout()
                // If the config shows the window immediately, APPEAR is not sent here.
                if (!mConfig.isShowNow()) {
                    mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR)
                }
            }

            override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                // Later errors in the same render return early, without a second dismiss, event or
                // log.
                if ("true" == webView?.getTag(errorWvTagKey)?.toString()) {
                    return
                }
                webView?.setTag(errorWvTagKey, "true")
                mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS)
                getDetailContextEventBus(mActivity)?.post(QuickOrderEvent(2335))
                // Error code and description go into the event as strings, or as "" when missing.
                DetailUTHelper.commitCustomEvent(context, "QuickOrderRenderError", mapOf("errorCode" to (webResourceError?.errorCode?.toString() ?: ""), "errorMessage" to (webResourceError?.description?.toString() ?: "")))
            }
        }
    }

    /**
     * Returns false when the activity is not a provider or when detailContext, detailData or
     * globalData is missing.
     */
    private fun ish5CommonSku(): Boolean {
        var h5CommonSku = false
        if (mActivity is DetailContextProvider) {
            val detailContext: DetailContext? = (mActivity as DetailContextProvider).detailContext
            val detailData = detailContext?.detailData
            val globalData = detailData?.getJSONObject("globalData")
            h5CommonSku = !TextUtils.isEmpty(globalData?.getString("h5CommonSkuUrl"))
        }
        return h5CommonSku
    }

    companion object {
        const val TAG = "QuickOrderSkuContainer"
        const val TYPE: String = "QUICK_ORDER_SKU"
    }
}
