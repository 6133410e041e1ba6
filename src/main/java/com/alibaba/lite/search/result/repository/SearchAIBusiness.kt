/*
 * Turns a SearchStreamRequest into an MtopApi call and opens a streaming connection through
 * NetService. Selected fields are written as top-level body entries, and the whole request object
 * is also serialized to a JSON string under "params". The caller's listener is wrapped so that
 * each callback is logged and then forwarded unchanged. The returned handle, which may be null, is
 * what callers use to cancel the stream.
 */
package com.alibaba.lite.search.result.repository

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.alibaba.wireless.net.stream.NetStreamRequestHandle

object SearchAIBusiness {

    fun recommendStreamRequest(
        reqParam: SearchStreamRequest,
        listener: NetStreamDataListener
    ): NetStreamRequestHandle? {
        val api = MtopApi()
        api.API_NAME = reqParam.API_NAME
        api.VERSION = reqParam.VERSION
        // The assignment compiles only because MtopApi is itself a MutableMap, so every write
        // below goes into the api object sent with the request.
        val body: MutableMap<String, Any?> = api
        body["appId"] = reqParam.appId
        body["isGray"] = reqParam.isGray
        body["needEcode"] = reqParam.NEED_ECODE
        body["needSession"] = reqParam.NEED_SESSION
        body["sub_scene"] = reqParam.sub_scene
        body["scene"] = reqParam.scene
        body["miniScene"] = reqParam.miniScene
        body["query"] = reqParam.query
        body["fromOfferId"] = reqParam.fromOfferId
        // The round trip through fastjson turns the request's properties into a JSONObject;
        // removing "params" keeps any existing params property out of the string that is then
        // stored under the same key, while fields such as query appear both at the top level and
        // inside this string.
        val allParams = JSON.parseObject(JSON.toJSONString(reqParam))
        allParams.remove("params")
        body["params"] = allParams.toJSONString()
        val request = NetRequest(api, POJOResponse::class.java)

        // The stream callbacks below only log and delegate, so the caller's listener keeps its
        // call order.
        return (ServiceManager.get(NetService::class.java) as NetService).asyncStreamConnect(
            request,
            240000,
            object : NetStreamDataListener {
                override fun onReceiveData(streamDataResult: NetStreamDataResult) {
                    Log.d("SearchAIBusiness", "on receive")
                    listener.onReceiveData(streamDataResult)
                }

                override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
                    Log.d("SearchAIBusiness", "stream error")
                    listener.onError(errorEvent, requestId)
                }

                override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                    Log.d("SearchAIBusiness", "stream finish")
                    listener.onFinish(finishEvent, requestId)
                }
            }
        )
    }
}
