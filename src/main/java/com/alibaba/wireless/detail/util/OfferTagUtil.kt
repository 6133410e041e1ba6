/*
 * Reports whether the offer's layout protocol lists a particular member tag, returning false when
 * the data, globalData or offerMemberTags is missing.
 */
package com.alibaba.wireless.detail.util

import com.alibaba.fastjson.JSONArray
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData

object OfferTagUtil {
    // offerMemberTags 中包含 404482 即视为 OOD
    fun isWaOOD(offerDetailData: DXOfferDetailData?): Boolean {
        val offerMemberTags: JSONArray? =
            offerDetailData?.layoutProtocolObject?.getJSONObject("globalData")?.getJSONArray(
                "offerMemberTags"
            )
        // Matching uses equals, so the element must be that exact string.
        return offerMemberTags?.contains("404482") ?: false
    }
}
