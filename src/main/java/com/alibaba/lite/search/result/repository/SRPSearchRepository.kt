/*
 * Streams AI search results from SearchAIBusiness and exposes them either as a cold Flow or as a
 * LiveData, turning listener callbacks into Result values. The Flow path sends values through a
 * callbackFlow channel, closes it on error or finish, and cancels the request when collection
 * stops. The LiveData path queues every value onto the main thread through a Handler and marks the
 * end with Result.Finish. The remaining helpers check a MainDataResponse for an empty-result code
 * and for a non-empty tab list.
 */
package com.alibaba.lite.search.result.repository

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.lite.search.result.repository.dto.MainDataResponse
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class SRPSearchRepository: IMainRepository {

    /**
     * Handler.post queues each value separately on the main looper, whereas postValue would merge
     * values that arrive close together and lose stream chunks.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun postToMain(
        liveData: MutableLiveData<Result<NetStreamDataResult>>,
        value: Result<NetStreamDataResult>
    ) {
        mainHandler.post { liveData.value = value }
    }

    /**
     * Each collection opens a new stream request, because the callbackFlow block runs once per
     * collector.
     */
    override fun fetchSteamDataByFlow(params: SearchStreamRequest): Flow<Result<NetStreamDataResult>> =
        callbackFlow {
            val handle = SearchAIBusiness.recommendStreamRequest(
                params,
                object : NetStreamDataListener {
                    override fun onReceiveData(dataResult: NetStreamDataResult?) {
                        // Only chunks whose data is a POJOResponse are sent as Success; any other
                        // chunk, including a null dataResult, is sent as "data_error" and the
                        // stream keeps going.
                        if (dataResult?.data is POJOResponse) {
                            // trySend does not suspend; if the channel is closed or its buffer is
                            // full, the value is dropped rather than blocking the network
                            // callback.
                            trySend(
                                if (dataResult?.data as? POJOResponse == null) {
                                    Result.Error("data_error")
                                } else {
                                    Result.Success(dataResult)
                                }
                            )
                            return
                        }
                        trySend(
                            Result.Error("data_error")
                        )
                    }

                    // The error is emitted first and the channel then closes normally, so
                    // collectors get "net_error" as a value instead of an exception.
                    override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
                        trySend(
                            Result.Error("net_error")
                        )
                        this@callbackFlow.close()
                    }

                    // The end of the stream arrives as Result.Error("stream_finish") and the
                    // channel is then closed, so the flow completes after this value.
                    override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                        trySend(
                            Result.Error("stream_finish")
                        )
                        this@callbackFlow.close()
                    }
                }
            )
            // callbackFlow throws if its block returns without awaitClose. The stream request is
            // cancelled when the collector stops.
            awaitClose { handle?.cancelRequest() }
        }

    /**
     * A fresh LiveData is made for each call, so separate searches never share results.
     */
    override fun fetchStreamData(
        params: SearchStreamRequest
    ): LiveData<Result<NetStreamDataResult>> {
        val responseLiveData: MutableLiveData<Result<NetStreamDataResult>> =
            MutableLiveData()
        fetchSteamDataInner(
            params,
            responseLiveData
        )
        return responseLiveData
    }

    private fun fetchSteamDataInner(
        params: SearchStreamRequest,
        responseLiveData: MutableLiveData<Result<NetStreamDataResult>>
    ) {
        SearchAIBusiness.recommendStreamRequest(
            params,
            object : NetStreamDataListener {
                // In this path a chunk whose data is not a POJOResponse is ignored and nothing is
                // posted.
                override fun onReceiveData(dataResult: NetStreamDataResult?) {
                    if (dataResult?.data is POJOResponse) {
                        postToMain(responseLiveData,
                            if (dataResult?.data as? POJOResponse == null) {
                                Result.Error("data_error")
                            } else {
                                Result.Success(dataResult)
                            }
                        )
                        return
                    }
                }

                override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
                    postToMain(responseLiveData,
                        Result.Error("net_error")
                    )
                }

                override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                    // Each value is set on the main thread in order, so a last data value posted
                    // just before Finish is still seen by observers.
                    postToMain(responseLiveData,
                        Result.Finish("stream_finish")
                    )
                }
            }
        )
    }

    /**
     * Any non-null emptyCode counts as an empty-result hit, whatever its value.
     */
    private fun hitEmptyError(response: MainDataResponse?): Boolean {
        return response?.data?.innerMap?.emptyCode != null
    }

    /**
     * An emptyCode wins over tabs; for example, emptyCode set with three tabs still gives false,
     * and no emptyCode with an empty tab list also gives false.
     */
    private fun validateLayoutProtocol(response: MainDataResponse?): Boolean {
        return if (hitEmptyError(response)) {
            false
        } else {
            !response?.data?.innerMap?.tabs.isNullOrEmpty()
        }
    }
}
