/*
 * Looks up a UC pre-rendered WebView for a URL and reports the outcome as a custom tracking event;
 * it also sends named events to a page's JavaScript. getPreRenderedWebView returns a view only
 * when UC is supported, the pre-render manager has one for the url, and that view's offerId query
 * equals the requested one. hit is recorded as 1 only when the view is a PreRenderWebView;
 * otherwise the reason is notMatch or fail. postDataToWebView sends nothing for empty data or a
 * null view, and it can delay sending.
 */
package com.alibaba.wireless.detail_ng.widget.odyacht

import android.content.Context
import android.taobao.windvane.extra.core.WVCore
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.alibaba.uniapi.config.ProcessUtils
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.ODJSONUtil
import com.alibaba.wireless.detail_ng.utils.ODUrlUtils
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.windvane.pha.preRender.PreRenderWebView
import com.alibaba.wireless.windvane.web.AliWebView

/**
 * 预渲染WebView管理器
 */
object PreRenderWebViewManager {
    @JvmStatic
    fun getPreRenderedWebView(context: Context, url: String): AliWebView? {
        var preRenderedWebView: AliWebView? = null
        val utValues = HashMap<String, String>()
        val offerId: String? = ODUrlUtils.getQueryParam(url, "offerId")
        if (offerId != null) {
            utValues["offerId"] = offerId
        }
        // 开启uc才能预渲染，拿到uc预渲染的webview
        if (WVCore.getInstance().isUCSupport) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    preRenderedWebView = H5SkuPreRenderManager.getInstance().getPreRender(url, context)
                    // 判断和预渲染的offerId是否一样，如果不一样就不复用该webview
                    if (offerId != ODUrlUtils.getQueryParam(preRenderedWebView?.url, "offerId")) {
                        utValues["reason"] = "notMatch"
                        preRenderedWebView = null
                    }
                }
            } catch (e: Exception) {
                // Exceptions are only logged, and the tracking event below is still committed.
                Log.e("ODH5PreRenderContainer", e.message)
            }
            if (!ProcessUtils.isMainProcess(context)) {
                WVUCWebView.setBizCode("OD_H5")
            }
        }
        if (preRenderedWebView is PreRenderWebView) {
            preRenderedWebView.setOuterContext(context)
            utValues["hit"] = "1"
        } else {
            // An existing notMatch reason is kept, so fail covers no UC support, an empty url,
            // nothing pre-rendered, or an exception.
            if (!utValues.containsKey("reason")) {
                utValues["reason"] = "fail"
            }
            utValues["hit"] = "0"
        }
        DetailUTHelper.commitCustomEvent(context, "ODPreRenderResult", utValues)
        return preRenderedWebView
    }

    /**
     * 发送事件给指定页面
     * @param jsonData 数据
     * @param needDelay 是否需要延迟发送数据
     */
    @JvmStatic
    fun postDataToWebView(eventName: String, jsonData: JSONObject?, webView: AliWebView?, needDelay: Boolean = false) {
        if (ODJSONUtil.isNotEmpty(jsonData) && webView != null) {
            val postEvent =  {
                WVStandardEventCenter.postNotificationToJS(webView as IWVWebView?, eventName, jsonData?.toString() ?: "{}")
            }
            // 延迟500ms发送数据
            if (needDelay) {
                // With needDelay, the event is posted on Handler_ after 500 ms; otherwise it runs
                // at once on the calling thread.
                val handler = Handler_.getInstance()
                handler.postDelayed(postEvent, 500)
            } else {
                postEvent()
            }
        }
    }
}
