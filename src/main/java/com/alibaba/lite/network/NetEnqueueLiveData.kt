package com.alibaba.lite.network

import androidx.lifecycle.LiveData

import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.taobao.tao.remotebusiness.IRemoteBaseListener

import java.util.concurrent.atomic.AtomicBoolean

import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

/**
 * The LiveData that [NetServiceSupportByMtopSDK.enqueue] returns: the request is sent once, when
 * the first observer becomes active; its result (success or any error) is posted as the value, so
 * later observers get the last result without a second request.
 */
internal class NetEnqueueLiveData(
    private val service: NetServiceSupportByMtopSDK,
    private val request: NetRequest
) : LiveData<NetResult>() {

    private val started = AtomicBoolean(false)

    override fun onActive() {
        super.onActive()
        if (!started.compareAndSet(false, true)) {
            return
        }
        val mtopBusiness = service.createMtopBusiness(request, false)
        mtopBusiness.registerListener(object : IRemoteBaseListener {
            override fun onSuccess(i: Int, mtopResponse: MtopResponse, baseOutDo: BaseOutDo?, o: Any?) {
                // postValue, because the callback may come on any thread.
                postValue(service.toNetworkResult(request, mtopResponse, baseOutDo))
            }

            override fun onError(i: Int, mtopResponse: MtopResponse, o: Any?) {
                postValue(service.toNetworkResult(request, mtopResponse, null))
            }

            override fun onSystemError(i: Int, mtopResponse: MtopResponse, o: Any?) {
                postValue(service.toNetworkResult(request, mtopResponse, null))
            }
        }).startRequest(request.outputClass)
    }
}
