/*
 * Sheet content adapter that turns the content URL into an OfferItem and hands it, with the given
 * event handler, to an ODHalfScreenContent container.
 */
package com.alibaba.wireless.detail_flow.halfscreen

import android.app.Activity
import android.os.Handler

import com.alibaba.wireless.bottomsheet.adapter.DefaultSheetContentAdapter
import com.alibaba.wireless.bottomsheet.container.ISheetContent
import com.alibaba.wireless.bottomsheet.container.NativeSheetContent
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig

class ODHalfScreenContentAdapter(
        private val contentUrl: String?,
        private var arkHandler: NativeSheetContent.IContentEventHandler) : DefaultSheetContentAdapter() {
    private var offer: OfferItem? = null

    override fun onCreate(activity: Activity?, config: BottomSheetConfig?, handler: Handler?): ISheetContent? {
            // The offer is parsed before delegating to the base onCreate, so a container built
            // after this point receives it and not null.
            offer = mapODUrl2Offer(contentUrl)
            return super.onCreate(activity, config, handler)
    }

    private fun mapODUrl2Offer(contentUrl: String?): OfferItem?{
        // An empty ID gives a null offer; for example, a URL with "/offer/123.html" and no offerId
        // parameter yields an item with offerId "123".
        val offerID = ODHalfScreenUtils.getOfferIDFromContentUrl(contentUrl)
        if (!offerID.isNullOrBlank()){
            val offer = OfferItem()
            offer.offerId = offerID
            return offer
        }
        return null
    }

    override fun onCreateCustomContainer(activity: Activity?, config: BottomSheetConfig?, handler: Handler?): ISheetContent {
        return ODHalfScreenContent(offer, null, handler, config).apply {
            this.setNativeContentEventHandler(arkHandler)
        }
    }
}
