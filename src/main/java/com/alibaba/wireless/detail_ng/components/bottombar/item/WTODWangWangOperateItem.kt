/*
 * On click, first navigates to a message URL for the seller and then runs WWIcon's own click
 * handling, so one tap performs both actions in that order.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item

import android.content.Context
import android.net.Uri
import android.view.View

import com.alibaba.wireless.detail_ng.components.bottombar.item.base.BaseUIOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.icons.WWIcon
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel
import com.alibaba.wireless.detail_ng.components.bottombar.model.IconItemModel
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.nav.Navn

class WTODWangWangOperateItem(detailContext : DetailContext) :
    BaseUIOperateItem(detailContext) {
    override fun onItemClick(
        view: View,
        context: Context,
        componentData: BottomBarModel,
        bar: BaseItemModel
    ) {
        // This is null when detailData, tempModel or sellerLoginId is missing; in that case only
        // the WWIcon step runs.
        val sellerUsername =
            detailContext.detailData?.getJSONObject("tempModel")?.getString("sellerLoginId")
        // First sends the offer's detail URL as a message to the seller, when the seller is known.
        sendWWMessage(
            sellerUsername,
            "https://detail.1688.com/offer/" + detailContext.offerId + ".html"
        )

        val wangwangItem = WWIcon(detailContext)
        // A new WWIcon with an empty IconItemModel is built on every click, so the icon handles
        // the click without any bar item data.
        wangwangItem.onItemClick(view, context, componentData, IconItemModel())
    }

    private fun sendWWMessage(clientID: String?, message: String?) {
        // This return skips only the message step; onItemClick still goes on to WWIcon.
        if (clientID == null) return
        val clickMessageUrl =
            "http://wangwang.m.1688.com/index.htm?siteid=cnalichn&clientid=" + Uri.encode(clientID) + "&businessID=sendMessage&message=" + message
        Navn.from().to(Uri.parse(clickMessageUrl))
    }
}
