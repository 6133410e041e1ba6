/*
 * Extends ODH5PopupContainer so that it reuses a pre-rendered web view when one exists for the
 * same offer. getWebView asks PreRenderManager for a view matching mUrl, keeps it only if its
 * offerId equals the URL's offerId and it is a PreRenderWebView, and otherwise creates a new
 * AliWebView. In both cases it reports the outcome in an "ODPreRenderResult" event. mPreRendered
 * links the steps: renderByUrl skips loading a view that already holds the page and calls the
 * listeners itself. onShow pushes the selected SKU data for the offer, passing the negated flag to
 * PreRenderWebViewManager.
 */
package com.alibaba.wireless.detail_dx.pop.popwindow

import android.app.Activity
import android.taobao.windvane.extra.core.WVCore
import android.taobao.windvane.extra.uc.WVUCWebView
import android.text.TextUtils
import com.alibaba.uniapi.config.ProcessUtils
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.cybertron.dialog.CTPopupWindow
import com.alibaba.wireless.detail_dx.bizserviceimp.lightorder.LightOrderDataCache
import com.alibaba.wireless.detail_dx.pop.odyacht.PreRenderWebViewManager
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.windvane.pha.preRender.PreRenderManager
import com.alibaba.wireless.windvane.pha.preRender.PreRenderWebView
import com.alibaba.wireless.windvane.web.AliWebView

class ODH5PreRenderContainer(activity: Activity, popupWindow: CTPopupWindow, url: String?) :
    ODH5PopupContainer(activity, popupWindow, url) {

    companion object {
        const val TYPE = "OD_PRE_RENDER_H5"
        const val TAG = "ODH5PreRenderContainer"
    }

    /**
     * Set to true by getWebView on a hit, and read by renderByUrl and postSelectedSkuData.
     */
    private var mPreRendered = false
    override fun getType(): String {
        return TYPE
    }

    override fun renderByUrl(url: String?) {
        mUrl = url
        mWebView?.setTag(AliWebView.WEBVIEW_NAV_START_TIME_TAG, mPopupWindow.startShowTimeStamp)
        if (!mPreRendered) {
            mWebView?.loadUrl(url)
        } else {
            //预渲染出来的webview，没有回调renderSuccess，需要手动回调
            mRenderListenerList.forEach { it.renderSuccess(mWebView) }
            // The assignment leaves the flag false, so a later renderByUrl loads the URL normally
            // and later SKU posts pass true as the last argument.
            mPreRendered = false.also { mPreRendered = it }
        }
    }

    override fun onShow() {
        super.onShow()
        postSelectedSkuData()
    }

    override fun getWebView(): AliWebView? {
        var uts = HashMap<String, String>()
        var offerId = ODUrlUtils.getQueryParam(mUrl, "offerId")
        if (offerId != null) {
            uts.put("offerId", offerId)
        }
        var aliWebView: AliWebView? = null
        // Reuse is tried only when the UC web core is supported; otherwise the code falls through
        // to creating a new web view.
        if (WVCore.getInstance().isUCSupport()) {
            try {
                if (!TextUtils.isEmpty(mUrl)) {
                    var preRender: AliWebView? = PreRenderManager.getInstance().getPreRender(mUrl, mActivity)
                    aliWebView = preRender
                    var preOfferId = ODUrlUtils.getQueryParam(preRender?.getUrl(), "offerId")
                    // For example, URL offerId "123" against a pre-rendered offerId "456" discards
                    // the view with reason "notMatch". If neither URL has an offerId, both are
                    // null, they compare equal, and the view is kept.
                    if (offerId != preOfferId) {
                        uts.put("reason", "notMatch")
                        aliWebView = null
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }
            // The business code is set only outside the main process, and it uses getType, which
            // is "OD_PRE_RENDER_H5" here.
            if (!ProcessUtils.isMainProcess(mActivity)) {
                WVUCWebView.setBizCode(getType())
            }
        }
        // Only a PreRenderWebView counts as a hit. On a miss, "reason" is overwritten with "fail",
        // so "notMatch" never reaches the event.
        if (aliWebView is PreRenderWebView) {
            //替换预渲染webview的context
            aliWebView.setOuterContext(mActivity)
            mPreRendered = true
            uts.put("hit", "1")
        } else {
            aliWebView = AliWebView(mActivity)
            uts.put("reason", "fail")
            uts.put("hit", "0")
        }
        // The event is sent with an empty page name and includes offerId only when the URL has
        // one.
        DataTrack.getInstance().customEvent("", "ODPreRenderResult", uts)
        return aliWebView
    }

    private fun postSelectedSkuData() {
        // The selected SKU data is looked up by the offerId in mUrl each time the popup is shown.
        PreRenderWebViewManager.postDataToWebView(
            "onLightOfferOrderSkuData",
            LightOrderDataCache.getSelectedSkuData(ODUrlUtils.getQueryParam(mUrl, "offerId")),
            mWebView,
            !mPreRendered
        )
    }
}
