/*
 * Runs a quick-order SKU H5 page inside a pop window, built on ODH5PreRenderPageContainer. The
 * lifecycle overrides post QuickOrderEvent codes on the EventBus and move page tracking between
 * the offer detail activity and the "quickOrderSku" page. The custom web client adds the web view
 * to the window when loading starts, builds the layout and sends APPEAR when loading finishes, and
 * dismisses the window on the first load error. A view tag on the web view records whether that
 * error has already been handled, and renderContent resets the tag for each render. After the
 * window is shown, cached page data for the offer is pushed to the page's JavaScript.
 */
package com.alibaba.wireless.detail_dx.pop.odyacht

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.actwindow.view.MWebViewClient
import com.alibaba.wireless.detail_dx.event.QuickOrderEvent
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.detail_ng.utils.cache.PageDataCache
import com.alibaba.wireless.popwindow.core.PopPageWindow
import com.alibaba.wireless.popwindow.core.PopWindowConfig
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.ut.ODPageTracker
import com.alibaba.wireless.ut.spm.SpmDataCenter
import com.alibaba.wireless.util.Handler_
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebView
import de.greenrobot.event.EventBus

class QuickOrderSkuContainer(url: String, handler: Handler?, config: PopWindowConfig) :
    ODH5PreRenderPageContainer(url, handler, config) {
    private var mActivity: Activity? = null
    // View tag key marking whether a load error has already been reported
    val errorWvTagKey = 710446907
    override fun onStart(activity: Activity?) {
        super.onStart(activity)
        // The activity is kept so that onShow and onDismiss can check whether tracking should
        // switch to or from the offer detail page.
        mActivity = activity
        EventBus.getDefault().post(QuickOrderEvent(2333))
    }

    override fun renderContent() {
        super.renderContent()
        // The tag is reset to "false" so that the first error of this render is handled, even if
        // an earlier render already set it to "true".
        mWebView?.setTag(errorWvTagKey, "false")
    }

    override fun onShow() {
        super.onShow()
        // Page tracking for the offer detail activity is closed first so that the quick-order page
        // is recorded as its own page while the window is visible.
        if (ODPageTracker.isOfferDetailActivity(mActivity)) {
            DataTrack.getInstance().pageLeave(mActivity)
        }
        DataTrack.getInstance().pageEnter(this, "quickOrderSku")
        SpmDataCenter.getInstance().addSpm("Page_quickOrderSku", "a262eq.8239380/quick_order_sku.0.0", "custom", "page")
    }

    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().post(QuickOrderEvent(2334))
        // These steps reverse onShow: the quick-order page is left, then "OfferDetail" is entered
        // again, and only when the host is the offer detail activity.
        DataTrack.getInstance().pageLeave(this)
        if (ODPageTracker.isOfferDetailActivity(mActivity)) {
            DataTrack.getInstance().pageEnter(mActivity, "OfferDetail")
        }
        // The activity is cleared only after the tracking calls above have used it, so the
        // container stops holding it once dismissed.
        mActivity = null
    }

    override fun postDataOnShow() {
        // The post is delayed by 500 ms, and offerId is read from mUrl only when the task runs; if
        // the web view is gone or no page data is cached for that id, nothing is sent.
        Handler_.getInstance().postDelayed({
            var queryParam = ODUrlUtils.getQueryParam(mUrl, "offerId")
            val pageData = PageDataCache.getInstance().getPageData(queryParam)
            if (mWebView != null && pageData != null) {
                WVStandardEventCenter.postNotificationToJS(mWebView as IWVWebView, "onSkuDataUpdate", JSON.toJSONString(pageData))
            }
        }, 500)
    }

    override fun getMWebClient(context: Context): MWebViewClient {
        return object : MWebViewClient(context) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The web view is attached as soon as loading starts, not when it finishes.
                addRealContentView(view as View?)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The layout is built before APPEAR is sent, so the window appears only after the
                // page has finished loading.
                createAndAttachContentLayout()
                mHandler.sendEmptyMessage(PopPageWindow.Event.APPEAR)
            }

            public override fun onReceivedError(
                webView: WebView?,
                webResourceRequest: WebResourceRequest?,
                webResourceError: WebResourceError?
            ) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                // Only handle the first error per load
                val errorTag: Any? = webView?.getTag(errorWvTagKey)
                // A missing tag becomes null, which is not "true", so an error is also handled
                // when renderContent never set the tag.
                val errorDone: String? = if (errorTag == null) null else errorTag.toString()
                if ("true" == errorDone) {
                    return
                }
                // The tag is set before dismissing, so any later errors in the same load return at
                // the check above.
                webView?.setTag(errorWvTagKey, "true")
                mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS)
                EventBus.getDefault().post(QuickOrderEvent(2335))
                // A null error or a null field is reported as an empty string rather than being
                // left out of the map.
                DetailUTHelper.commitCustomEvent(context, "QuickOrderRenderError",
                    mapOf("errorCode" to (webResourceError?.errorCode?.toString() ?: ""),
                        "errorMessage" to (webResourceError?.description?.toString() ?: "")))
            }
        }
    }

    companion object {
        const val TYPE: String = "QUICK_ORDER_SKU"

        const val TAG: String = "QuickOrderSkuContainer"
    }
}
