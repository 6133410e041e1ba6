/*
 * Handles a tap on the seller-chat item in two steps. First it sends the offer page URL to the
 * seller's WangWang account through a navigation URL. Then it hands the same click to a WWIcon
 * built for this offer, which does the chat-opening work.
 */
package com.alibaba.wireless.detail_dx.bottombar.item

import android.content.Context
import android.net.Uri
import android.view.View
import com.alibaba.wireless.detail_dx.bottombar.item.base.BaseUIOperateItem
import com.alibaba.wireless.detail_dx.bottombar.item.icons.WWIcon
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.nav.Navn

/**
 * 卖家旺旺消息
 */
class WTODWangWangOperateItem(offerDetailData: DXOfferDetailData) : BaseUIOperateItem(offerDetailData) {
    override fun onItemClick(view: View, context: Context,
                             componentData: BottomBarModel, bar: BaseItemModel) {
        val loginId = offerDetailData.getTempModel().getSellerLoginId()
        val pageUrl =
            "https://detail.1688.com/offer/" + offerDetailData.offerId + ".html"
        // The link message is skipped when the seller login id is absent; the chat still
        // opens.
        loginId?.let { sendWWMessage(it, pageUrl) }
        // WWIcon gets a fresh, empty IconItemModel instead of this item's model.
        WWIcon(offerDetailData).onItemClick(
            view,
            context,
            componentData,
            IconItemModel(),
        )
    }

    /**
     * The client id is URI-encoded. The message is appended as it is.
     */
    private fun sendWWMessage(clientID: String, message: String) {
        val url = ("http://wangwang.m.1688.com/index.htm?" +
                "siteid=cnalichn" +
                "&clientid=" + Uri.encode(clientID) +
                "&businessID=sendMessage" +
                "&message=" + message)
        Navn.from(null as Context?).to(Uri.parse(url))
    }
}
