/*
 * Supplies prerendered web views to popup containers and posts JSON events to pages. A prerendered
 * view is reused only when UC is supported, the URL is non-empty and the view's offerId query
 * matches the requested one. Every lookup reports its outcome as an ODPreRenderResult custom
 * event. postDataToWebView sends non-empty JSON either at once or 500 ms later on the shared
 * handler.
 */
package com.alibaba.wireless.detail_dx.pop.odyacht

import android.content.Context
import android.taobao.windvane.extra.core.WVCore
import android.taobao.windvane.extra.uc.WVUCWebView
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.uniapi.config.ProcessUtils
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.detail_dx.util.ODJSONUtil
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.windvane.pha.preRender.PreRenderManager
import com.alibaba.wireless.windvane.pha.preRender.PreRenderWebView
import com.alibaba.wireless.windvane.web.AliWebView
import kotlin.jvm.JvmStatic

object PreRenderWebViewManager {

    /**
     * 通用的webView获取
     */
    @JvmStatic
    fun getPreRenderedWebView(context: Context, url: String): AliWebView? {
        var webView: AliWebView? = null
        val commitMap = HashMap<String, String>()
        // A null offerId here matches only when the view's offerId is also null.
        val currentOfferId = ODUrlUtils.getQueryParam(url,"offerId")

        if(currentOfferId!= null){
            commitMap["offerId"]=  currentOfferId
        }

        if (WVCore.getInstance().isUCSupport) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    webView =
                        PreRenderManager.getInstance().getPreRender(url, context)
                    val webViewOfferId = ODUrlUtils.getQueryParam(webView?.url , "offerId")

                    // Example: a requested offerId of 1 with a prerendered view for offerId 2
                    // gives null and reason notMatch, which the miss branch below then overwrites
                    // with fail.
                    if (currentOfferId != webViewOfferId) {//如果offerId不一致， 则不返回了
                        webView = null
                        commitMap["reason"] = "notMatch"
                    }
                }
            } catch (e: Exception) {
                // A failing lookup is only logged, and webView keeps whatever was assigned before
                // the exception.
                Log.e(ODH5PreRenderPageContainer.TAG, e.message)
            }
            if (!ProcessUtils.isMainProcess(context)) {
                WVUCWebView.setBizCode("OD_H5")
            }
        }


        // Any view that is not a PreRenderWebView, null included, counts as a miss; a hit gets the
        // caller's context as its outer context.
        if (webView is PreRenderWebView) {
            webView.setOuterContext(context)
            commitMap["hit"] = "1"
        } else {
            commitMap["reason"] = "fail"
            commitMap["hit"] = "0"
        }
        DetailUTHelper.commitCustomEvent(context, "ODPreRenderResult", commitMap)
        return webView
    }

    /**
     * 通用的webview数据发送方法
     */
    @JvmStatic
    fun postDataToWebView(eventName: String, jsonData: JSONObject?, webView: AliWebView?, needDelay: Boolean) {
        if (ODJSONUtil.isNotEmpty(jsonData) && webView != null) {
            val postFunction = {
                val postJson = jsonData?.toString() ?: "{}"
                WVStandardEventCenter.postNotificationToJS(webView as IWVWebView?, eventName, postJson)
            }
            // Delayed posts run 500 ms later via Handler_, and the JSON string is built at that
            // moment.
            if (needDelay) {
                Handler_.getInstance().postDelayed(
                    {
                        postFunction.invoke()
                    }, 500
                )
            } else {
                postFunction.invoke()
            }
        }
    }
}
