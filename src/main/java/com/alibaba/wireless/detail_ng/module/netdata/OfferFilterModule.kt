/*
 * Once the detail data is complete, this module reads filterModel from it and may send the user
 * away from the detail page. An opeType of "h5" or "link" with a non-empty linkUrl navigates to
 * that URL, carrying the page's spm query parameter. An opeType of "filter" opens
 * OfferErrorActivity with the model. In both cases the context is marked invalid and the activity
 * is finished. Any other type, or a missing model or activity, leaves the page as it is.
 */
package com.alibaba.wireless.detail_ng.module.netdata

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.model.OfferFilterTypeModel
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.other.OfferErrorActivity
import com.alibaba.wireless.detail_ng.utils.ODUrlUtils
import com.alibaba.wireless.nav.Navn
import java.util.HashMap

class OfferFilterModule(context: DetailContext) : EmptyModule(context) {
    override fun runInNetDataReceive(data: JSONObject) {
        val jsonObject = data.getJSONObject("data")
        if (jsonObject != null && jsonObject.containsKey("filterModel")) {
            val filterModel = data.getJSONObject("data")?.getObject("filterModel", OfferFilterTypeModel::class.java)
        }
    }

    override fun runInNetDataFinish() {
        val jsonObject = detailContext.detailData
        if (jsonObject != null) {
            // filterModel is read from the top level of the accumulated detailData, not from a
            // nested "data" object.
            val filterModel = jsonObject.getObject("filterModel", OfferFilterTypeModel::class.java)
            checkFilter(filterModel)
        }
    }

    /**
     * 详情页过滤
     *
     * @param filterModel 过滤后对应的类型
     */
    private fun checkFilter(filterModel: OfferFilterTypeModel?) {
        if (filterModel == null || detailContext.mActivity == null) {
            return
        }
        //详情页过滤
        if (("h5" == filterModel.opeType || "link" == filterModel.opeType) && !TextUtils.isEmpty(filterModel.linkUrl)) {
            // 跳转链接带上 spm 参数
            var nativeLinkurl = filterModel.linkUrl
            val spm = detailContext.queryParams?.get("spm")
            // spm is appended only when present and non-empty. For example, an spm of "a.b" adds
            // spm=a.b to the link's query.
            if (spm != null && "" != spm) {
                val params = HashMap<String, String>()
                params["spm"] = spm
                nativeLinkurl = ODUrlUtils.appendQuery(nativeLinkurl, params, false)
            }
            Navn.from().to(Uri.parse(nativeLinkurl))
            // The context is marked invalid before the activity finishes, so the page is already
            // flagged when the finish begins.
            detailContext.isValid = false
            detailContext.mActivity?.finish()
        } else if ("filter" == filterModel.opeType) {
            // The !! relies on the null check at the start of checkFilter, which returned early
            // when mActivity was null.
            startErrorActivity(detailContext.mActivity!!, filterModel)
            detailContext.isValid = false
            detailContext.mActivity?.finish()
        }
    }

    private fun startErrorActivity(activity: Activity, model: OfferFilterTypeModel) {
        val intent = Intent(activity, OfferErrorActivity::class.java)
        // The whole filter model is passed to OfferErrorActivity as an extra under the key
        // "EXTRA_FILTER_TYPE".
        intent.putExtra("EXTRA_FILTER_TYPE", model)
        activity.startActivity(intent)
    }
}
