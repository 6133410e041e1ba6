/*
 * Each stream callback from the gateway SDK is converted by the shared service (toNetStreamData,
 * toNetStreamEvent) and passed to the listener, which may be null. One adapter serves one request:
 * startTime, the request's MtopBusiness and the request id reported with every end event all
 * belong to that request. Only the two end callbacks are logged, and each one builds its own
 * parameter map.
 */
package com.alibaba.lite.network

import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.taobao.tao.remotebusiness.MtopBusiness
import com.taobao.tao.stream.IMtopStreamListener
import com.taobao.tao.stream.MtopBaseStreamEvent
import com.taobao.tao.stream.MtopStreamErrorEvent
import com.taobao.tao.stream.MtopStreamFinishEvent
import com.taobao.tao.stream.MtopStreamResponse

import mtopsdk.mtop.domain.BaseOutDo

/**
 * Passes the gateway SDK's stream callbacks on to the app's [NetStreamDataListener]: each chunk as a
 * NetStreamDataResult, the end as a NetStreamErrorEvent or NetStreamFinishEvent with the request's
 * id. The end of every stream (error or finish) is also logged to SLS.
 */
internal class NetStreamListenerAdapter(
    private val dataListener: NetStreamDataListener?,
    private val service: NetServiceSupportByMtopSDK,
    private val request: NetRequest,
    private val mtopBusiness: MtopBusiness
) : IMtopStreamListener {

    /**
     * Taken when the adapter is created, so the logged costTime is the milliseconds from here to
     * the error or finish callback.
     */
    private val startTime = System.currentTimeMillis()

    override fun onReceiveData(response: MtopStreamResponse, outDo: BaseOutDo?, requestType: Int, requestContext: Any?) {
        // With a null listener the chunk is not even converted, because ?. skips evaluating the
        // argument.
        dataListener?.onReceiveData(service.toNetStreamData(request, response, outDo))
    }

    override fun onError(event: MtopStreamErrorEvent, requestType: Int, requestContext: Any?) {
        // The end is logged before it is forwarded, so it is recorded even with a null listener or
        // one that throws.
        log("error", event)
        // The request id comes from the MtopBusiness, not from the event; the cast relies on
        // toNetStreamEvent returning the error subtype for an error event.
        dataListener?.onError(service.toNetStreamEvent(event) as NetStreamErrorEvent, mtopBusiness.requestId)
    }

    override fun onFinish(event: MtopStreamFinishEvent, requestType: Int, requestContext: Any?) {
        log("finish", event)
        dataListener?.onFinish(service.toNetStreamEvent(event) as NetStreamFinishEvent, mtopBusiness.requestId)
    }

    /**
     * Null names, codes and messages become empty strings and numbers are written as text, so
     * every value in the map is a String.
     */
    private fun log(status: String, event: MtopBaseStreamEvent) {
        val params = mutableMapOf(
            "api" to (mtopBusiness.mtopRequest.apiName ?: ""),
            "version" to (mtopBusiness.mtopRequest.version ?: ""),
            "requestId" to mtopBusiness.requestId,
            "status" to status,
            "retCode" to (event.retCode ?: ""),
            "retMsg" to (event.retMsg ?: ""),
            "responseCode" to event.responseCode.toString(),
            "receivedDataCounts" to event.receivedDataCounts.toString(),
            "costTime" to (System.currentTimeMillis() - startTime).toString()
        )
        service.logSLS(params)
    }
}
