/*
 * Loads offer detail data for a request task, optionally starting a prefetch-backed load before
 * the regular network request. In requestData, when the task's needPrefetch flag is set, the
 * offerId, the task's prefetch task and its callback first go to ODDataPreFetcher. After that, the
 * mtop request built by buildODMTOPApi is always sent through DataFetcher with that same callback.
 */
package com.alibaba.wireless.detail_flow.repository

import android.text.TextUtils

import com.alibaba.wireless.detail.core.net.DataFetcher
import com.alibaba.wireless.detail_dx.model.DXOfferDetailResponse
import com.alibaba.wireless.detail_dx.prefetch.ODDataPreFetcher
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.util.AliSettings

class OfferDetailDataRepository {

    private fun requestDataFromNetCache(
        reqParams: Map<String, String>,
        requestTask: OfferDetailRequestTask
    ) {
        ODDataPreFetcher.start(
            reqParams["offerId"],
            requestTask.getPrefetchTask(),
            requestTask.getCallback()
        )
    }

    private fun requestDataFromNet(
        reqParams: Map<String, String>,
        requestTask: OfferDetailRequestTask
    ) {
        DataFetcher.fetchDataNew(
            buildODMTOPApi(reqParams),
            requestTask.getCallback()
        )
    }

    fun requestData(reqParams: Map<String, String>, requestTask: OfferDetailRequestTask) {
        if (requestTask.needPrefetch) {
            requestDataFromNetCache(reqParams, requestTask)
        }
        requestDataFromNet(reqParams, requestTask)
    }

    /**
     * 构造odMtop请求参数
     */
    private fun buildODMTOPApi(reqParams: Map<String, String>): MtopApi {
        return MtopApi().also { api ->
            api.API_NAME = "mtop.1688.wosc.queryWirelessOfferDetail"
            api.responseClass = DXOfferDetailResponse::class.java
            // MtopApi is used as a mutable string map of request fields. offerId and urlParam are
            // always set, even when they are null in reqParams, while bizScene, sceneFrom and
            // paramMap are added only when non-empty.
            with(api as MutableMap<String, String?>) {
                set("offerId", reqParams["offerId"])
                set("useCase", "1688detail")
                if (!TextUtils.isEmpty(reqParams["bizScene"])) {
                    put("bizScene", reqParams["bizScene"])
                }
                put("urlParam", reqParams["urlParam"])
                if (!TextUtils.isEmpty(reqParams["sceneFrom"])) {
                    put("sceneFrom", reqParams["sceneFrom"])
                }
                if (!TextUtils.isEmpty(reqParams["paramMap"])) {
                    put("paramMap", reqParams["paramMap"])
                }

                put("isGray", AliSettings.TAO_SDK_DEBUG.toString())
            }
        }
    }
}
