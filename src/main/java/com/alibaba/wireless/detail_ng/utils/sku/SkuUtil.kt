/*
 * Opens a SKU selection popup for the current detail page. If globalData carries an
 * h5CommonSkuUrl, that URL gets scene, spm and action type appended and is shown at once in an
 * ODPopPageWindow, and the context is marked as having an H5 SKU container open. Otherwise a popup
 * link is chosen, its nested contentUrl is decoded and extended with offer, action, sk, spm and
 * scene parameters, the outer query is rebuilt around it, and the result opens in a PopPageWindow.
 */
package com.alibaba.wireless.detail_ng.utils.sku

import android.app.Activity
import android.net.Uri
import android.text.TextUtils

import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.widget.odyacht.ODPopPageWindow
import com.alibaba.wireless.popwindow.core.PopPageWindow
import com.taobao.application.common.ApmManager

import java.net.URLDecoder
import java.net.URLEncoder

object SkuUtil {

    fun openSku(detailContext: DetailContext?, actionType: String, spm: String) {
        detailContext ?: return

        val offerId = detailContext.offerId
        val globalData = detailContext.detailData?.getJSONObject("globalData")

        if (globalData != null && !TextUtils.isEmpty(globalData.getString("h5CommonSkuUrl"))) {
            val h5CommonSkuUrl = globalData.getString("h5CommonSkuUrl")
            // An empty actionType is sent as custom, and spm is joined directly to a fixed suffix
            // rather than sent as its own value.
            val popUrl = "${h5CommonSkuUrl}&scene=nativeOD&spm=${spm}bottombar/h5quickorder.1" +
                    "&actionType=${if (TextUtils.isEmpty(actionType)) "custom" else actionType}"
            // The context's own activity hosts the window when it is an Activity; otherwise the
            // top activity from ApmManager is used.
            val window = ODPopPageWindow.newInstance(
                if (detailContext.mActivity is Activity) detailContext.mActivity!! as Activity else ApmManager.getTopActivity(),
                popUrl
            )
            window.contentType = "QUICK_ORDER_SKU"
            window.showNow = true
            window.startShow()
            detailContext.hasH5SkuContainerOpen = true
            return
        }

        // newSkuOrderLink is used only when it is non-empty and newLightSkuOrder or newSkuOrder is
        // true; in every other case the fixed default popup link below is used.
        val link =
            if (globalData != null && !TextUtils.isEmpty(globalData.getString("newSkuOrderLink")) && (globalData.getBooleanValue(
                    "newLightSkuOrder"
                ) || globalData.getBooleanValue("newSkuOrder"))
            ) {
                globalData.getString("newSkuOrderLink")!!
            } else {
                "http://popups.m.1688.com/index.htm?version=2.0&contentType=weex2&navhide=forward&orientation=f" +
                        "romBottom&showNow=true&contentUrl=https%3A%2F%2Fair.1688.com%2Fkapp%2Fcbu-kraken%2Fweex2-sk" +
                        "u-uni-app%2Fhome%3Fwh_weex%3Dtrue%26weex_mode%3Ddom%26renderMode%3Dtexture%26__removesafear" +
                        "ea__%3D1%26cornerRadius%3D12x12x0x0%26wx_opaque%3D0&windowMaskColor=000000&windowMaskAlph" +
                        "a=0.7&widthRatio=1&heightRatio=1"
            }
        val originUri: Uri = Uri.parse(link)
        try {
            // A link with no contentUrl makes decode throw, which the catch below prints, and no
            // popup is opened.
            var ns = URLDecoder.decode(originUri.getQueryParameter("contentUrl"), "UTF-8") + "&offerId=$offerId"
            ns += "&actionType=${if (TextUtils.isEmpty(actionType)) "custom" else actionType}"
            val sk = detailContext.sk
            // sk and spm are appended only when non-empty, while offerId, actionType and scene are
            // always added.
            if (!TextUtils.isEmpty(sk)) {
                ns += "&sk=$sk"
            }
            if (!TextUtils.isEmpty(spm)) {
                ns += "&spm=$spm"
            }
            ns += "&scene=nativeOD"

            // Rebuild the query, replacing contentUrl with the extended, re-encoded one
            val builder: Uri.Builder = originUri.buildUpon()
            builder.clearQuery()
            // queryParameterNames holds each name once, and getQueryParameter returns the first
            // value, so a repeated parameter keeps only its first value after the rebuild.
            for (name in originUri.queryParameterNames) {
                if ("contentUrl" == name) {
                    builder.appendQueryParameter(name, URLEncoder.encode(ns, "UTF-8"))
                } else {
                    builder.appendQueryParameter(name, originUri.getQueryParameter(name))
                }
            }
            val finalLogicUrlString = builder.build().toString()

            val targetAct =
                if (detailContext.mActivity is Activity) detailContext.mActivity!! as Activity else ApmManager.getTopActivity()
            PopPageWindow.newInstance(targetAct, finalLogicUrlString).start()
        } catch (e: Exception) {
            // Any exception while building or opening the link is only printed; the caller gets no
            // signal that nothing was shown.
            e.printStackTrace()
        }
    }

}
