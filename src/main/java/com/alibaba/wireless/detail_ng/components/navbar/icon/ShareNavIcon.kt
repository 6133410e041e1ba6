/*
 * On click, this icon shares the page's detail data and reports a click event. The event carries
 * fixed share properties plus the offer id and share icon read from that data. Both methods cast
 * the context to DetailContextProvider, which throws if the context doesn't implement it.
 */
package com.alibaba.wireless.detail_ng.components.navbar.icon

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.context.DetailContextProvider
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.ODUtils

class ShareNavIcon(context: Context, data: JSONObject): BaseNavIcon(context, data) {
    override fun onItemClick() {
        ODUtils.share(context, (context as DetailContextProvider).detailContext?.detailData)
    }

    override fun trackClick() {
        val detailData = (context as DetailContextProvider).detailContext?.detailData
        val properties: HashMap<String, String> = HashMap()
        detailData?.getJSONObject("detailModel")?.let {
            // Added only when the detail data has a detailModel object.
            properties["offerId"] = it.getString("offerId")
        }
        detailData?.getJSONObject("shareModel")?.let {
            // An empty or missing shareIconImg is stored as an empty string.
            properties["shareIconImg"] = if (TextUtils.isEmpty(it.getString("shareIconImg"))) "" else it.getString("shareIconImg")
        }
        properties["shareType"] = "old"
        properties["_a_typ"] = "share"
        properties["scene"] ="offerdetail"
        properties["spm-cnt"] = "a262eq.8239380/24V2.head.share"
        DetailUTHelper.commitClickEvent(context, "/1688.od_offerdetail.head.share", properties)
    }
}
