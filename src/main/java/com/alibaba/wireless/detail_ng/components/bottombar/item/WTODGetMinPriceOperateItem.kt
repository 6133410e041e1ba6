/*
 * On click, opens a bottom popup whose content is a form page URL that carries the current
 * activity's launch extras as query parameters.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item

import android.content.Context
import android.net.Uri
import android.view.View

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.nav.Navn

import java.net.URLEncoder
import java.util.Locale

/**
 * 获取底价
 */
class WTODGetMinPriceOperateItem(detailContext: DetailContext) : BaseUIOperateItem(detailContext) {

    /**
     * Ends with an empty contentUrl parameter, so the encoded inner URL is appended directly after
     * it.
     */
    private val targetUrl = String.format(
        Locale.getDefault(),
        "http://popups.m.1688.com/%s",
        "index.htm?version=2.0&contentType=h5&windowMaskColor=000000&orientation=fromBottom&contentColor=00000000&showNow=true&widthRatio=1&heightRatio=1&contentUrl="
    )

    override fun onItemClick(view: View?, context: Context, componentData: BottomBarModel, bar: BaseItemModel?) {
        jumpToBottomPricePage(detailContext)
    }

    private fun jumpToBottomPricePage(detailContext: DetailContext) {
        // Debug builds point the inner form page at the "pre-" prefixed host.
        val env = if (Global.isDebug()) "pre-" else ""
        val extras = detailContext.mActivity?.intent?.extras
        val keys = extras?.keySet()
        val builder =
            Uri.parse(String.format("https://%sair.1688.com/kapp/ad-components/dsp_od_form_dialog/home?pha=false", env))
                .buildUpon()
        // Drops the pha=false query from the parsed template, so the inner URL carries only the
        // copied extras.
        builder.clearQuery()
        // With no activity or no extras, keys is null and the inner URL has no query at all.
        keys?.forEach {
            builder.appendQueryParameter(it, extras?.getString(it))
        }
        var targetUrl = builder.build().toString()
        // Encoding keeps the inner URL's ? and & inside the single contentUrl value; for example,
        // an inner URL ending in home?a=1 is appended as home%3Fa%3D1.
        targetUrl = this.targetUrl + URLEncoder.encode(targetUrl, "UTF-8")
        Navn.from().to(Uri.parse(targetUrl))
    }
}
