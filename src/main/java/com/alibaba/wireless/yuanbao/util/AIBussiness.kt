/*
 * Builds mtop requests for the assistant screens and sends them through the NetService taken from
 * ServiceManager. Each method fills an MtopApi with an API name, a version and parameters taken
 * from a Param or from plain arguments, then wraps it in a NetRequest. Most methods pass the
 * caller's NetDataListener straight to asynConnect. getTitleRequest instead wraps the listener and
 * stores successful results in botInfoMap, so a later call for the same bot instance code is
 * answered without a request. recommendStreamRequest opens a streaming connection and reposts
 * every stream callback through Handler_ before the caller sees it.
 */
package com.alibaba.wireless.yuanbao.util

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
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
import com.alibaba.wireless.ut.session.SessionTrackManager
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.yuanbao.data.Param
import com.alibaba.wireless.yuanbao.data.RequestParam

object AIBussiness {

    /**
     * Cache keyed by bot instance code; getTitleRequest reads it before sending and writes to it
     * only after a response that is both a transport and an API success. Nothing in this file
     * removes entries, so a cached header is reused for as long as the object lives.
     */
    val botInfoMap = HashMap<String, JSONObject>()

    /**
     * Each non-empty Param field becomes a top-level mtop parameter and empty fields are left out.
     * botContentId is the exception: it is sent as an empty string when blank, so the key is
     * present on every request. The result is parsed as POJOResponse and sent as POST.
     */
    fun welcomeRequest(param: Param, listener: NetDataListener) {
        val api = MtopApi()
        api.API_NAME = "mtop.alibaba.cbu.ai.native.bot.welcome"
        api.VERSION = "1.0"
        api.NEED_ECODE = false
        api.NEED_SESSION = false
        if (!TextUtils.isEmpty(param!!.offerId)) {
            api.put("offerId", param!!.offerId)
        }
        if (!TextUtils.isEmpty(param!!.scene)) {
            api.put("scene", param!!.scene)
        }
        if (!TextUtils.isEmpty(param!!.url)) {
            api.put("url", param!!.url)
        }
        if (!TextUtils.isEmpty(param!!.botInstanceCode)) {
            api.put("botInstanceCode", param!!.botInstanceCode)
        }
        if (!TextUtils.isEmpty(param!!.botDisplayType)) {
            api.put("botDisplayType", param!!.botDisplayType)
        }
        if (!TextUtils.isEmpty(param!!.botContentId)) {
            api.put("botContentId", param!!.botContentId)
        } else {
            api.put("botContentId", "")
        }
        val bizParam = JSONObject()
        // session栈的信息传下去
        bizParam.put("cbu_session_stack", SessionTrackManager.getInstance().getActivityFullListInfo())
        // bizParamMap carries the serialized JSON string, not a nested object.
        api.put("bizParamMap", bizParam.toJSONString())
        val service = ServiceManager.get(NetService::class.java) as NetService
        val request = NetRequest(api, POJOResponse::class.java)
        request.setMethodPost(true)
        service.asynConnect(request, listener)
    }

    /**
     * Unlike welcomeRequest, the Param fields go into one JSON object that is serialized into
     * bizParamMap, and profileTipsType is included as well. The page is chosen by pageId, and
     * tipsFatigueRequest uses the same API with a different pageId. setMethodPost is not called,
     * so NetRequest's default method applies.
     */
    fun requestV1Type(param: Param, listener: NetDataListener) {
        val api = MtopApi()
        api.API_NAME = "mtop.alibaba.cbu.ai.native.page.v1"
        api.VERSION = "1.0"
        api.NEED_ECODE = false
        api.NEED_SESSION = false
        val obj = JSONObject()
        if (!TextUtils.isEmpty(param!!.offerId)) {
            obj.put("offerId", param!!.offerId)
        }
        if (!TextUtils.isEmpty(param!!.scene)) {
            obj.put("scene", param!!.scene)
        }
        if (!TextUtils.isEmpty(param!!.url)) {
            obj.put("url", param!!.url)
        }
        if (!TextUtils.isEmpty(param!!.botInstanceCode)) {
            obj.put("botInstanceCode", param!!.botInstanceCode)
        }
        if (!TextUtils.isEmpty(param!!.botDisplayType)) {
            obj.put("botDisplayType", param!!.botDisplayType)
        }
        if (!TextUtils.isEmpty(param!!.profileTipsType)) {
            obj.put("profileTipsType", param!!.profileTipsType)
        }
        if (!TextUtils.isEmpty(param!!.botContentId)) {
            obj.put("botContentId", param!!.botContentId)
        } else {
            obj.put("botContentId", "")
        }
        api.put("bizParamMap", obj.toJSONString())
        api.put("pageId", "profileWindowsCard")
        (ServiceManager.get(NetService::class.java) as NetService).asynConnect(
            NetRequest(api, POJOResponse::class.java),
            listener
        )
    }

    /**
     * Requests a token with the fixed scene "nls" and parses the result as MtopResponseData.
     * NEED_ECODE and NEED_SESSION are left at MtopApi's defaults here, unlike most other requests
     * in this object.
     */
    fun requestAiTokenMtop(listener: NetDataListener) {
        val api = MtopApi()
        api.API_NAME = "mtop.1688.ai.token.get"
        api.VERSION = "1.0"
        api.put("scene", "nls")
        val service = ServiceManager.get(NetService::class.java) as NetService
        val request = NetRequest(api, MtopResponseData::class.java)
        request.setMethodPost(true)
        service.asynConnect(request, listener)
    }

    /**
     * Returns the handle from asyncStreamConnect so the caller can keep hold of the running
     * stream. The caller's listener is never given to the service directly; it is only reached
     * through the wrapper below.
     */
    fun recommendStreamRequest(reqParam: RequestParam, listener: NetStreamDataListener): NetStreamRequestHandle {
        val api = MtopApi()
        api.API_NAME = "mtop.relationrecommend.wirelessrecommend.recommendstream"
        api.VERSION = "1.0"
        api.put("appId", "39356")
        // Round-trips reqParam through JSON to get its fields as a mutable JSONObject, then drops
        // the nested params entry and merges that map's entries into the top level. For example,
        // {"a":1,"params":{"b":2}} becomes {"a":1,"b":2}. Because putAll runs last, a map key that
        // matches a top-level field overwrites it.
        val p: JSONObject = JSON.parseObject(JSON.toJSONString(reqParam))
        p.remove("params")
        if (reqParam.params != null) {
            p.putAll(reqParam.params!!)
        }
        api.put("params", p.toJSONString());
        val request =
            NetRequest(api, POJOResponse::class.java)
        val service = ServiceManager.get(NetService::class.java) as NetService
        // The timeout is in milliseconds: 1000 * 240 = 240000.
        val timeOut = 1000 * 240 // 240s
        // Each callback logs and then posts a Runnable to Handler_, so the caller's listener runs
        // from that posted Runnable instead of directly inside the stream callback.
        return service.asyncStreamConnect(request, timeOut, object : NetStreamDataListener {
            override fun onReceiveData(streamDataResult: NetStreamDataResult) {
                Log.d("AIBussiness", "on receive");
                Handler_.getInstance().post(object : Runnable {
                    override fun run() {
                        listener.onReceiveData(streamDataResult)
                    }
                })
            }

            override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
                Log.d("AIBussiness", "stream error");
                Handler_.getInstance().post(object : Runnable {
                    override fun run() {
                        listener.onError(errorEvent, requestId)
                    }
                })
            }

            override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                Log.d("AIBussiness", "stream finish");
                Handler_.getInstance().post(object : Runnable {
                    override fun run() {
                        listener.onFinish(finishEvent, requestId)
                    }
                })
            }

        })
    }

    /**
     * Sends scene, and offerId under the key itemId, with no empty checks. The listener is null,
     * so neither success nor failure is reported to anyone.
     */
    fun sendClearRequest(param: Param) {
        val api = MtopApi()
        api.API_NAME = "mtop.alibaba.cbu.ai.native.memory.cleannew"
        api.VERSION = "1.0"
        api.put("scene", param.scene)
        api.put("itemId", param.offerId)
        val service = ServiceManager.get(NetService::class.java) as NetService
        val request = NetRequest(api, MtopResponseData::class.java)
        request.setMethodPost(true)
        service.asynConnect(request, null)
    }

    /**
     * Calls the common function gateway, naming the target group, function and service. params is
     * put as the JSONObject itself rather than as its JSON string, unlike bizParamMap elsewhere.
     * An empty botContentId is simply omitted here.
     */
    fun getHashTagRequest(param: Param, listener: NetDataListener) {
        val api = MtopApi()
        api.API_NAME = "mtop.mbox.fc.common.gateway"
        api.VERSION = "2.0"
        api.NEED_ECODE = false
        api.NEED_SESSION = false
        api.put("fcGroup", "cbu-content-sev")
        api.put("fcName", "ai-native-app")
        api.put("serviceName", "HashtagQueryService")
        val obj = JSONObject()
        if (!TextUtils.isEmpty(param.offerId)) {
            obj.put("offerId", param!!.offerId)
        }
        if (!TextUtils.isEmpty(param.scene)) {
            obj.put("scene", param!!.scene)
        }
        if (!TextUtils.isEmpty(param.botInstanceCode)) {
            obj.put("botInstanceCode", param!!.botInstanceCode)
        }
        if (!TextUtils.isEmpty(param.botContentId)) {
            obj.put("botContentId", param!!.botContentId)
        }
        if (!TextUtils.isEmpty(param.url)) {
            obj.put("url", param!!.url)
        }
        api.put("params", obj)
        val service = ServiceManager.get(NetService::class.java) as NetService
        val request = NetRequest(api, MtopResponseData::class.java)
        request.setMethodPost(true)
        service.asynConnect(request, listener)
    }

    /**
     * The Param's botInstanceCode is sent under the key curBotInstanceCode, and fullSpm is a fixed
     * value sent on every call.
     */
    fun getBotCardRequest(param: Param, listener: NetDataListener) {
        val api = MtopApi()
        api.API_NAME = "mtop.alibaba.cbu.ai.native.bot.fashchange.pageinfo.query"
        api.VERSION = "2.0"
        api.NEED_ECODE = false
        api.NEED_SESSION = false
        if (!TextUtils.isEmpty(param.offerId)) {
            api.put("offerId", param!!.offerId)
        }
        if (!TextUtils.isEmpty(param.scene)) {
            api.put("scene", param!!.scene)
        }
        if (!TextUtils.isEmpty(param.botInstanceCode)) {
            api.put("curBotInstanceCode", param!!.botInstanceCode)
        }
        api.put("fullSpm", "a26319.29227991")
        val service = ServiceManager.get(NetService::class.java) as NetService
        val request = NetRequest(api, MtopResponseData::class.java)
        request.setMethodPost(true)
        service.asynConnect(request, listener)
    }

    /**
     * Cached path: when botInfoMap already holds data for param.botInstanceCode, the listener
     * receives it synchronously and no request is made. Otherwise a request is sent, and the
     * result reaches the listener and the cache only on success.
     */
    fun getTitleRequest(param: Param, listener: DataListener?) {
        if (botInfoMap[param.botInstanceCode] != null) {
            listener?.onDataArrive(botInfoMap[param.botInstanceCode]!!)
            return
        }
        val api = MtopApi()
        api.API_NAME = "mtop.alibaba.cbu.ai.native.bot.welcomeheader"
        api.VERSION = "1.0"
        api.NEED_ECODE = false
        api.NEED_SESSION = false
        if (!TextUtils.isEmpty(param!!.scene)) {
            api.put("scene", param!!.scene)
        }
        if (!TextUtils.isEmpty(param!!.botInstanceCode)) {
            api.put("botInstanceCode", param!!.botInstanceCode)
        }
        if (!TextUtils.isEmpty(param!!.botContentId)) {
            api.put("botContentId", param!!.botContentId)
        }
        if (!TextUtils.isEmpty(param!!.botInstanceParam)) {
            api.put("botInstanceParam", param!!.botInstanceParam)
        }
        if (!TextUtils.isEmpty(param!!.url)) {
            api.put("url", param!!.url)
        }
        if (!TextUtils.isEmpty(param!!.offerId)) {
            api.put("offerId", param!!.offerId)
        }
        val service = ServiceManager.get(NetService::class.java) as NetService
        val request = NetRequest(api, POJOResponse::class.java)
        request.setMethodPost(true)
        // The wrapper ignores progress and handles only onDataArrive.
        service.asynConnect(request, object : NetDataListener {
            override fun onProgress(desc: String?, size: Int, total: Int) {
            }

            override fun onDataArrive(netResult: NetResult) {
                // A response that is not both a transport and an API success is dropped without a
                // callback, so the caller hears nothing on failure. Two calls for the same code
                // made before the first reply both send requests, and the later success overwrites
                // the cache entry.
                if (netResult.isSuccess && netResult.isApiSuccess) {
                    listener?.onDataArrive((netResult.data as POJOResponse).data)
                    botInfoMap.put(
                        param.botInstanceCode,
                        (netResult.data as POJOResponse).data
                    )
                }
            }

        })
    }

    /**
     * The offer id is sent as the text "[<id>]" under offerIds; for example, offerId "123" gives
     * "[123]". skuId is added only when non-empty. The request is not marked POST, and the
     * listener may be null.
     */
    fun getChartInfo(offerId: String?, skuId: String?, listener: NetDataListener?) {
        val api = MtopApi()
        api.API_NAME = "mtop.mbox.fc.common.gateway"
        api.VERSION = "1.0"
        api.NEED_ECODE = false
        api.NEED_SESSION = false
        api.put("fcGroup", "cbu-content-sev")
        api.put("fcName", "ai-native-app")
        api.put("serviceName", "AiPriceTrendCompareService")
        val obj = JSONObject()
        if (!TextUtils.isEmpty(offerId)) {
            obj.put("offerIds", "[$offerId]")
        }
        if (!TextUtils.isEmpty(skuId)) {
            obj.put("skuId", skuId)
        }
        obj.put("interfaceName", "priceComparisonRadar")
        api.put("params", obj)
        (ServiceManager.get(NetService::class.java) as NetService).asynConnect(
            NetRequest(api, MtopResponseData::class.java),
            listener
        )
    }

    /**
     * The three strings are sent exactly as given, with no empty checks. feedbackType is sent
     * under the key feedback.
     */
    fun feedbackRequest(
        queryId: String,
        sessionId: String,
        feedbackType: String,
        listener: NetDataListener
    ) {
        val api = MtopApi()
        api.API_NAME = "mtop.cbu.ai.pilot.service.feedback"
        api.VERSION = "1.0"
        api.NEED_ECODE = false
        api.NEED_SESSION = false
        api.put("sessionId", sessionId)
        api.put("queryId", queryId)
        api.put("feedback", feedbackType)
        val service = ServiceManager.get(NetService::class.java) as NetService
        val request = NetRequest(api, MtopResponseData::class.java)
        request.setMethodPost(true)
        service.asynConnect(request, listener)
    }

    /**
     * fatigueConfig is serialized to a string before the outer object is serialized into
     * bizParamMap, so the config arrives as a JSON string inside another JSON string. A null
     * config or an empty code simply omits that key.
     */
    fun tipsFatigueRequest(
        fatigueCode: String?,
        jsonObject: JSONObject?,
        listener: NetDataListener
    ) {
        val api = MtopApi()
        api.API_NAME = "mtop.alibaba.cbu.ai.native.page.v1"
        api.VERSION = "1.0"
        api.NEED_ECODE = false
        api.NEED_SESSION = false
        val obj = JSONObject()
        if (!TextUtils.isEmpty(fatigueCode)) {
            obj.put("fatigueCode", fatigueCode)
        }
        if (jsonObject != null) {
            obj.put("fatigueConfig", jsonObject.toJSONString())
        }
        api.put("bizParamMap", obj.toJSONString())
        api.put("pageId", "tipsFatigue")
        (ServiceManager.get(NetService::class.java) as NetService).asynConnect(
            NetRequest(api, POJOResponse::class.java),
            listener
        )
    }


    /**
     * Callback for getTitleRequest. It receives either the cached object or the data of a
     * successful response.
     */
    interface DataListener {
        fun onDataArrive(data: JSONObject)
    }
}
