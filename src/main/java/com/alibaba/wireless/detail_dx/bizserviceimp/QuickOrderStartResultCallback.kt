/*
 * Records the offerId query parameter of a successfully started pre-render URL on the owning
 * QuickOrderSkuServiceImpl, whose refresh compares it to skip repeat pre-renders.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp

import com.alibaba.wireless.detail_dx.prerender.H5PreRenderService
import com.alibaba.wireless.detail_dx.util.ODUrlUtils

/**
 * 快速下单 StartResultCallback.
 */
class QuickOrderStartResultCallback(private val owner: QuickOrderSkuServiceImpl) :
    H5PreRenderService.StartResultCallback {
    override fun onResult(triggeredSuccess: Boolean, preRenderUrl: String) {
        // A failed start keeps the previously stored offerId.
        if (triggeredSuccess) {
            owner.mLastPreRenderedOfferId = ODUrlUtils.getQueryParam(
                preRenderUrl,
                "offerId"
            )
        }
    }
}
