/*
 * Fetches offer detail data as a streamed MTOP request and feeds each chunk into the detail
 * controller. Navigation and refresh both rebuild the request from detailContext.requestParams and
 * pass it to odStreamRequest, which resets the per-request arrival flags, cancels any earlier
 * stream and registers a listener. The listener records which chunk types arrived and forwards
 * every chunk that carries a nested data object. On finish it decides whether to show the error
 * overlay, records completion on the context and caches the page detail. The overlay's retry
 * button resends the last built request, and destroy cancels the open stream.
 */
package com.alibaba.wireless.detail_ng.module.nav

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.performance.ODCriticalTrackHelper
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils
import com.alibaba.wireless.detail_ng.utils.cache.PageDataCache
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.alibaba.wireless.net.stream.NetStreamRequestHandle

class MtopModule(context: DetailContext) : EmptyModule(context) {

    /**
     * Last request built by runInNav or runInRefresh; the retry button in the error view resends
     * it.
     */
    var mtopApi: MtopApi? = null
    /**
     * Once the overlay is shown, this makes further showNetError calls return early;
     * odStreamRequest resets it for each new stream.
     */
    var hasShowError = false
    var netStreamRequestHandle: NetStreamRequestHandle? = null
    // 截止目前已经收到的模块
    private var firstScreenArrive = false
    private var syncDataArrive = false
    private var originDataArrive = false
    /**
     * Set only from a FIRST_SCREEN chunk; when true, onFinish skips the error even if other chunk
     * types never arrived.
     */
    private var hasFilterModel = false

    override fun runInNav() {
        // requestParams is asserted non-null, so a context without parameters throws here.
        mtopApi = buildODMTOPApi(detailContext.requestParams!!)
        odStreamRequest(mtopApi!!)
    }

    override fun runInRefresh() {
        mtopApi = buildODMTOPApi(detailContext.requestParams!!)
        odStreamRequest(mtopApi!!)
    }

    override fun runInDestroy() {
        netStreamRequestHandle?.cancelRequest()
    }

    /**
     * The flags are cleared before connecting so that state left by an earlier stream, such as one
     * retried after an error, does not decide the outcome of this one.
     */
    private fun odStreamRequest(mtopApi: MtopApi): NetStreamRequestHandle? {
        hasShowError = false
        firstScreenArrive = false
        syncDataArrive = false
        originDataArrive = false
        hasFilterModel = false
        val netRequest = NetRequest(mtopApi, POJOResponse::class.java)
        netRequest.isMethodPost = true
        val netService = ServiceManager.get(NetService::class.java) as NetService
        // Any stream still open is cancelled before its handle is replaced, since destroy only
        // cancels the handle stored here.
        netStreamRequestHandle?.cancelRequest()
        netStreamRequestHandle = netService.asyncStreamConnect(netRequest, 10000, object : NetStreamDataListener {
            override fun onReceiveData(streamDataResult: NetStreamDataResult?) {
                if (streamDataResult?.data != null) {
                    // The response data holds a chunkType string and a nested data object; for
                    // example, a FIRST_SCREEN chunk whose data contains filterModel sets both
                    // firstScreenArrive and hasFilterModel.
                    val mtopResponse = streamDataResult.data as POJOResponse
                    val dataJson = mtopResponse.data?.getJSONObject("data")
                    val type = mtopResponse.data?.getString("chunkType")
                    when (type) {
                        "FIRST_SCREEN" -> {
                            firstScreenArrive = true
                            val filterModel = dataJson?.getJSONObject("filterModel")
                            hasFilterModel = filterModel != null
                        }
                        "SYNC_DATA" -> syncDataArrive = true
                        "ORIGIN_DATA" -> originDataArrive = true
                    }
                    // The controller receives the whole response data, chunkType included. A chunk
                    // without a nested data object shows the error, unless its type is ASYNC_DATA.
                    if (mtopResponse.data != null && dataJson != null) {
                        detailContext.detailController.onNetDataReceive(mtopResponse.data!!)
                        reportMainCallbackPerformance(streamDataResult, dataJson!!)
                    } else {
                        if (type != "ASYNC_DATA") {
                            showNetError()
                        }
                    }
                } else {
                    showNetError()
                }
            }

            override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
                showNetError()
                trackError(errorEvent, requestId)
            }

            override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                // 首屏、同步、原始数据未全部到达且没有筛选模型时，显示请求失败页面
                if ((!firstScreenArrive || !syncDataArrive || !originDataArrive) && !hasFilterModel) {
                    showNetError()
                }
                // With no activity attached, only the arrived-before-activity flag is set;
                // otherwise the context is marked as having all net data and the controller is
                // notified.
                detailContext.mActivity?.let {
                    detailContext.isNetDataAllArrived = true
                    detailContext.detailController.onNetDataFinish()
                } ?: kotlin.run {
                    detailContext.isDataArrivedBeforeActivityCreated = true
                }
                PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "finishResponse", System.currentTimeMillis())
                // The page detail is cached under the offer id on every finish, whether or not an
                // error was shown.
                PageDataCache.INSTANCE.addPageDetail(detailContext.offerId, detailContext.detailData)
            }
        })
        // This stage timestamp is taken after the connect call returns, not when the first chunk
        // arrives.
        PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "request", System.currentTimeMillis())
        return netStreamRequestHandle
    }


    /**
     * offerId and urlParam are copied as they are, even when null. bizScene, sceneFrom and
     * paramMap are added only when non-empty, and useCase and isGray are fixed.
     */
    private fun buildODMTOPApi(reqParams: Map<String, String>): MtopApi {
        val mtopApi = MtopApi()
        mtopApi.API_NAME = "mtop.1688.wosc.queryWirelessOfferDetailStream"
        mtopApi.responseClass = POJOResponse::class.java
        mtopApi.put("offerId", reqParams?.get("offerId"))
        // @param useCase 用例名
        mtopApi.put("useCase", "1688detail")
        // @param bizScene 业务场景
        if (!TextUtils.isEmpty(reqParams?.get("bizScene"))) {
            mtopApi.put("bizScene", reqParams?.get("bizScene"))
        }
        // @param urlParam url参数
        mtopApi.put("urlParam", reqParams?.get("urlParam"))
        // @param sceneFrom 请求来源场景
        if (!TextUtils.isEmpty(reqParams?.get("sceneFrom"))) {
            mtopApi.put("sceneFrom", reqParams?.get("sceneFrom"))
        }
        // @param paramMap 埋点参数
        if (!TextUtils.isEmpty(reqParams?.get("paramMap"))) {
            mtopApi.put("paramMap", reqParams?.get("paramMap"))
        }
        mtopApi.put("isGray", "false")
        return mtopApi
    }


    /**
     * The context is marked invalid even without an activity, but hasShowError is set only when
     * the overlay is actually added, so a later call made with an activity can still show it.
     */
    private fun showNetError() {
        if (hasShowError) {
            return
        }
        detailContext.isValid = false
        if (detailContext.mActivity == null) {
            return
        }
        hasShowError = true
        val rootView = detailContext.mActivity?.findViewById(android.R.id.content) as ViewGroup
        val errorView = LayoutInflater.from(detailContext.mActivity).inflate(R.layout.od_error_view, null, false)
        // The empty listener makes the overlay take the taps, so they do not reach the page
        // underneath.
        errorView.setOnClickListener { }
        rootView.addView(errorView)
        detailContext.mActivity!!.findViewById<TextView?>(R.id.error_retry)
            ?.setOnClickListener {
                // Retry removes the overlay, restores validity and resends the last request, which
                // also clears hasShowError.
                rootView.removeView(errorView)
                detailContext.isValid = true
                mtopApi?.let {
                    odStreamRequest(it)
                }
            }
        detailContext.mActivity!!.findViewById<ImageView>(R.id.od_error_back_btn)
            .setOnClickListener {
                detailContext.mActivity?.finish()
            }
    }

    private fun trackError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
        // A null event records nothing, and a null requestId is recorded as an empty string.
        errorEvent ?: return
        val errorMap: MutableMap<String, String> = HashMap()
        errorMap["requestId"] = requestId ?: ""
        errorMap["retCode"] = errorEvent.retCode
        errorMap["retMsg"] = errorEvent.retMsg
        errorMap["responseCode"] = errorEvent.responseCode.toString()
        errorMap["receivedDataCounts"] = errorEvent.receivedDataCounts.toString()
        errorMap["mappingCode"] = errorEvent.mappingCode
        errorMap["headerFields"] = errorEvent.headerFields.toString()
        ODCriticalTrackHelper.trackODMtopError(errorMap)
        PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "mtopError", System.currentTimeMillis())
    }

    private fun reportMainCallbackPerformance(dataResult: NetStreamDataResult?, data: JSONObject?) {
        var srtValue = -1L
        // Only the first value of the s-rt header is read: ["42"] gives 42, while a missing,
        // non-ArrayList, empty or non-numeric value leaves -1.
        dataResult?.headerFields?.get("s-rt")?.let { values ->
            if (values is ArrayList<String>) {
                if (values.size > 0) {
                    values[0].toLongOrNull()?.let { srtValue = it }
                }
            }
        }
        var serverPerformanceModel: String? = null
        data?.getJSONObject("serverPerformanceModel")?.let {
            serverPerformanceModel = it.toString()
        }

        // serverPerformanceModel is stored only when present, but SRT is always stored, as -1 if
        // no header value was parsed.
        if (!TextUtils.isEmpty(serverPerformanceModel)) {
            PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "serverPerformanceModel", serverPerformanceModel)
        }
        PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "SRT", srtValue)
    }
}
