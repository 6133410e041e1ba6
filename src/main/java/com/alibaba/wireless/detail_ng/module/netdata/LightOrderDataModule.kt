/*
 * After the detail data finishes loading, this module checks globalData.newLightSkuOrder. When the
 * flag is set, it asynchronously queries order data for the current offer and stores the response
 * data in LightOrderDataCache under the offerId. The page itself gets nothing back from the
 * request.
 */
package com.alibaba.wireless.detail_ng.module.netdata

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.utils.cache.LightOrderDataCache
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService

/**
 * 提前请求商品下单信息并缓存
 */
class LightOrderDataModule(detailContext: DetailContext) : EmptyModule(detailContext) {
    override fun runInNetDataFinish() {
        val data = detailContext.detailData
        val globalData = data?.getJSONObject("globalData")
        // getBooleanValue yields false for a missing flag, so pages without it send no request.
        if (globalData != null && globalData.getBooleanValue("newLightSkuOrder")) {
            val api = MtopApi()
            api.API_NAME = "mtop.1688.factory.custom.offer.query.service"
            api.VERSION = "1.0"
            api.put("offerId", detailContext.offerId)
            val request = NetRequest(api, POJOResponse::class.java)
            val netService = ServiceManager.get(NetService::class.java)
            netService.asynConnect(request, object : NetDataListener {
                override fun onProgress(progress: String, current: Int, total: Int) {

                }

                // The cache is written only when the transport, the API and the data all succeed.
                // On any failure nothing is stored, and an earlier entry for the offer stays.
                override fun onDataArrive(netResult: NetResult) {
                    if (netResult.isSuccess && netResult.isApiSuccess && netResult.data != null) {
                        val response = netResult.data as POJOResponse
                        // offerId is read from the context when the response arrives, not when the
                        // request was sent.
                        LightOrderDataCache.putOrderData(detailContext.offerId, response.data)
                    }
                }
            })
        }
    }
}
