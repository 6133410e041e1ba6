/*
 * Builds mtop requests from parameter objects and turns the network service's callbacks into
 * coroutine results. The two streaming methods wrap a stream connection in a callbackFlow. Each
 * chunk, error and finish callback becomes an NResult, and the request is cancelled once the
 * collector stops. fetchAllChannelRecData sends one POST request and resumes a suspended coroutine
 * with success or error. Both streaming methods open their connection through
 * recommendStreamRequest, which logs each callback and forwards it unchanged to the caller's
 * listener.
 */
package com.alibaba.lite.next.respository

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.next.respository.param.AllChannelRecParams
import com.alibaba.lite.next.respository.param.DeepResearchOfficeFlowParams
import com.alibaba.lite.next.respository.param.NextHomeAIParams
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.alibaba.wireless.net.stream.NetStreamRequestHandle
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine

class AIRepository : IAIRepository {

    /**
     * Sends a request built from the home parameters and returns a cold flow, so nothing is sent
     * until the flow is collected. Each collection opens a new stream. None of the listener
     * callbacks closes the channel, so the flow stays open after Finish or Error until the
     * collector cancels. A collector that should end has to stop itself, for example when it sees
     * Finish or Error.
     */
    override fun fetchStreamFlowData(params: NextHomeAIParams): Flow<NResult<JSONObject>> {
        return callbackFlow {
            val mtopApi = MtopApi().apply {
                API_NAME = params.API_NAME
                VERSION = params.VERSION
                put("pageNo", params.pageNo)
                put("pageSize", params.pageSize)
                put("isGray", params.isGray)
                put("tabInfo", params.tabInfo)
                put("pageId", params.pageId)
                put("lastResponseIndex", params.lastResponseIndex)
            }
            val handle = recommendStreamRequest(
                mtopApi,
                object : NetStreamDataListener {
                    override fun onReceiveData(streamDataResult: NetStreamDataResult?) {
                        // A chunk whose data is null or is not a POJOResponse sends nothing at
                        // all; only a POJOResponse goes on to the null check below.
                        if (streamDataResult?.data is POJOResponse) {
                            val postData = (streamDataResult.data as POJOResponse).data
                            if (postData != null) {
                                Log.d("NextSubTabDebug", "fetchStreamData onReceiveData with data")
                                Log.d("NextSubTabDebug", "New data posted: $postData")
                                // trySend does not suspend inside the network callback and its
                                // result is ignored, so a value the channel cannot take is lost
                                // without notice.
                                trySend(NResult.Success(postData))
                            } else {
                                Log.d("NextSubTabDebug", "fetchStreamData onReceiveData Invalid data")
                                Log.e("NextSubTabDebug", "Error: Invalid data")
                                // A POJOResponse with null inner data reaches the collector as
                                // Error("data_error") rather than being skipped, and the stream
                                // keeps running afterwards.
                                trySend(NResult.Error("data_error"))
                            }
                        }
                    }

                    override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
                        Log.d("NextSubTabDebug", "fetchStreamData onError callback")
                        trySend(NResult.Error("net_error"))
                    }

                    override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                        Log.d("NextSubTabDebug", "fetchStreamData onError onFinish")
                        // Finish is only a value in the flow; the request itself is cancelled
                        // solely by the awaitClose block below.
                        trySend(NResult.Finish("stream_finish"))
                    }
                }
            )
            // awaitClose suspends the producer until the collector cancels or the channel closes,
            // then cancels the stream. Without it, callbackFlow throws an IllegalStateException as
            // soon as the block returns.
            awaitClose { handle.cancelRequest() }
        }
    }

    /**
     * Maps callbacks to results exactly as fetchStreamFlowData does, but the request carries the
     * agent code, gray flag and agent parameters instead of paging fields.
     */
    override fun fetchDeepResearchFlowData(params: DeepResearchOfficeFlowParams): Flow<NResult<JSONObject>> {
        return callbackFlow {
            val mtopApi = MtopApi().apply {
                API_NAME = params.API_NAME
                VERSION = params.VERSION
                put("aiAgentCode", params.aiAgentCode)
                put("isGray", params.isGray)
                put("aiAgentParams", params.aiAgentParams)
            }

            val handle = recommendStreamRequest(
                mtopApi,
                object : NetStreamDataListener {
                    override fun onReceiveData(streamDataResult: NetStreamDataResult?) {
                        if (streamDataResult?.data is POJOResponse) {
                            val postData = (streamDataResult.data as POJOResponse).data
                            if (postData != null) {
                                Log.d("DeepResearchFlow", "fetchStreamData onReceiveData with data")
                                Log.d("DeepResearchFlow", "New data posted: $postData")
                                trySend(NResult.Success(postData))
                            } else {
                                Log.d("DeepResearchFlow", "fetchStreamData onReceiveData Invalid data")
                                Log.e("DeepResearchFlow", "Error: Invalid data")
                                trySend(NResult.Error("data_error"))
                            }
                        }
                    }

                    override fun onError(
                        errorEvent: NetStreamErrorEvent?,
                        requestId: String?
                    ) {
                        Log.d("NextSubTabDebug", "fetchStreamData onError callback")
                        trySend(NResult.Error("net_error"))
                    }

                    override fun onFinish(
                        finishEvent: NetStreamFinishEvent?,
                        requestId: String?
                    ) {
                        Log.d("NextSubTabDebug", "fetchStreamData onError onFinish")
                        trySend(NResult.Finish("stream_finish"))
                    }

                }
            )


            awaitClose { handle.cancelRequest() }
        }
    }

    /**
     * Suspends until onDataArrive fires. It returns net_error when the result is null, not
     * API-successful or has no data. It returns data_error when the data is not a POJOResponse or
     * its inner data is null, and Success with the inner JSONObject otherwise.
     */
    override suspend fun fetchAllChannelRecData(params: AllChannelRecParams): NResult<JSONObject> {
        return suspendCancellableCoroutine { continuation ->
            val mtopApi = MtopApi().apply {
                API_NAME = params.API_NAME
                VERSION = params.VERSION
                put("serviceName", params.serviceName)
                put("params", params.buildParamsJson())
            }

            val request = NetRequest(mtopApi, POJOResponse::class.java)
            // Only this request is switched to POST; the streaming requests keep whatever method
            // NetRequest uses by default.
            request.setMethodPost(true)
            val netService = ServiceManager.get(NetService::class.java) as NetService

            netService.asynConnect(
                request,
                object : NetDataListener {
                    override fun onDataArrive(netResult: NetResult?) {
                        if (netResult != null && netResult.isApiSuccess && netResult.data != null) {
                            val response = netResult.data as? POJOResponse
                            if (response != null) {
                                val jsonData = response.data
                                if (jsonData != null) {
                                    continuation.resume(NResult.Success(jsonData))
                                } else {
                                    continuation.resume(NResult.Error("data_error"))
                                }
                            } else {
                                continuation.resume(NResult.Error("data_error"))
                            }

                        } else {
                            continuation.resume(NResult.Error("net_error"))
                        }
                    }

                    // Progress reports are ignored; only onDataArrive resumes the continuation.
                    override fun onProgress(msg: String?, progress: Int, total: Int) {
                    }
                }
            )
        }
    }

    /**
     * Opens the stream connection and returns its handle, which the callers cancel from
     * awaitClose. 240000 is passed as the timeout argument of asyncStreamConnect.
     */
    private fun recommendStreamRequest(mtopApi: MtopApi, listener: NetStreamDataListener): NetStreamRequestHandle {
        val request = NetRequest(mtopApi, POJOResponse::class.java)
        val handle = (ServiceManager.get(NetService::class.java) as NetService).asyncStreamConnect(request , 240000, object: NetStreamDataListener {
            // This override takes a non-null result while the caller's listener accepts null, so
            // forwarding it needs no check.
            override fun onReceiveData(streamDataResult: NetStreamDataResult) {
                Log.d("NextAIBusiness", "on receive")
                listener.onReceiveData(streamDataResult)
            }

            override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
                Log.d("NextAIBusiness", "stream error")
                listener.onError(errorEvent,requestId)
            }

            override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                Log.d("NextAIBusiness", "stream finish")
                listener.onFinish(finishEvent,requestId)
            }

        })

        return handle
    }

}
