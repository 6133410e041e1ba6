/*
 * Fans each IH5SkuService call out to a fixed list of two delegates, quick order first and light
 * offer second, always in that order. execute, refresh and release pass the same offerId and
 * globalData to every delegate, and refresh ignores what the delegates return and always reports
 * true.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_dx.bizservice.IH5SkuService
import com.alibaba.wireless.detail_dx.bizserviceimp.lightorder.LightOfferOrderServiceImpl

class H5SkuServiceManager : IH5SkuService {

    private val mH5SkuServiceList = ArrayList<IH5SkuService>(2)

    init {
        mH5SkuServiceList.add(QuickOrderSkuServiceImpl())
        mH5SkuServiceList.add(LightOfferOrderServiceImpl())
    }

    override fun execute(offerId: String?, globalData: JSONObject?) {
        for (sv in mH5SkuServiceList) {
            sv.execute(offerId, globalData)
        }
    }


    override fun refresh(offerId: String?, globalData: JSONObject?): Boolean {
        for (sv in mH5SkuServiceList) {
            sv.refresh(offerId, globalData)
        }
        return true
    }

    override fun release(offerId: String?, globalData: JSONObject?) {
        for (sv in mH5SkuServiceList) {
            sv.release(offerId, globalData)
        }
    }
}
