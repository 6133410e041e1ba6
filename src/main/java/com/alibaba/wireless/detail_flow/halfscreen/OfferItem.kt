package com.alibaba.wireless.detail_flow.halfscreen

/** The offer a half-screen detail sheet shows. */
class OfferItem {
    @JvmField
    var offerId: String? = null
}
