/*
 * Stores, after a successful pre-render start, the offerId query parameter of the pre-rendered URL
 * in the owning LightOfferOrderServiceImpl's mLastPreRenderedOfferId.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp.lightorder

import com.alibaba.wireless.detail_dx.prerender.H5PreRenderService
import com.alibaba.wireless.detail_dx.util.ODUrlUtils

/**
 * 轻定制 StartResultCallback.
 */
class LightOfferStartResultCallback(
    private val owner: LightOfferOrderServiceImpl
) : H5PreRenderService.StartResultCallback {

    override fun onResult(triggeredSuccess: Boolean, preRenderUrl: String) {
        // A failed start keeps the previously stored value.
        if (triggeredSuccess) {
            owner.mLastPreRenderedOfferId = ODUrlUtils.getQueryParam(
                preRenderUrl,
                "offerId"
            )
        }
    }
}
