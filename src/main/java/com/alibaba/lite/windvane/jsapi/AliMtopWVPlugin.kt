/*
 * Lets web pages start streaming network requests through NetService and cancel them by request
 * id. execute parses params into JSON for the actions streamRequest and cancelStreamRequest, then
 * hands the result to the matching private method. A started request answers first with an "init"
 * payload carrying its requestId. It then sends one keep-alive success per received
 * BaseJsonResponse chunk. It ends with a single success marked "finish" or a failure marked
 * "error". netStreamRequestHandleMap is shared by start, cancel, the listener callbacks and
 * onDestroy: a handle enters when its request starts and leaves on finish, error, cancel or
 * destroy.
 */
package com.alibaba.lite.windvane.jsapi

import android.taobao.windvane.jsbridge.WVCallBackContext
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse as BaseJsonResponse
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.alibaba.wireless.net.stream.NetStreamRequestHandle
import com.alibaba.wireless.windvane.AliWvApiPlugin

class AliMtopWVPlugin : AliWvApiPlugin() {

    /**
     * Open stream handles keyed by requestId. A cancel call can only reach requests still present
     * here.
     */
    private val netStreamRequestHandleMap: MutableMap<String, NetStreamRequestHandle> = LinkedHashMap()


    override fun execute(action: String?, params: String?, wvCallBackContext: WVCallBackContext?): Boolean {
        if ("streamRequest" == action) {
            if (TextUtils.isEmpty(params)) {
                reportFail(wvCallBackContext)
                return true
            }
            // A parse result of null is reported through reportFail, the same as empty params.
            val paramObj = JSON.parseObject(params)
            if (paramObj == null) {
                reportFail(wvCallBackContext)
                return true
            }
            handleStreamRequest(paramObj, wvCallBackContext)
        } else if ("cancelStreamRequest" == action) {
            if (TextUtils.isEmpty(params)) {
                reportFail(wvCallBackContext)
                return true
            }
            val paramObj = JSON.parseObject(params)
            if (paramObj == null) {
                reportFail(wvCallBackContext)
                return true
            }
            cancelHandleStreamRequest(paramObj, wvCallBackContext)
        }
        // True is returned for unknown actions too, so the bridge treats every action name as
        // handled here.
        return true
    }

    /**
     * The failure payload is the JSON text {"success":false}. It is skipped when there is no
     * callback context.
     */
    private fun reportFail(wvCallBackContext: WVCallBackContext?) {
        val ret = JSONObject()
        ret["success"] = false
        if (wvCallBackContext != null) {
            wvCallBackContext.error(ret.toJSONString())
        }
    }

    private fun handleStreamRequest(paramObj: JSONObject, wvCallBackContext: WVCallBackContext?) {
        val apiName = paramObj.getString("api")
        val version = paramObj.getString("v")
        val requestType = paramObj.getString("type")
        // fastjson's getIntValue gives 0 for a missing key. The value is in seconds: 0 or below
        // becomes 240, and 30 becomes 30000 ms when passed to asyncStreamConnect.
        var timeout = paramObj.getIntValue("timeout")
        if (timeout <= 0) {
            timeout = 240 * 1
        }
        if (TextUtils.isEmpty(apiName)) {
            JSAPIUtil.callbackfail(wvCallBackContext, "data.api is empty")
            return
        }
        // A missing or empty v defaults to "1.0".
        var apiVersion = version
        if (TextUtils.isEmpty(apiVersion)) {
            apiVersion = "1.0"
        }
        val mtopApi = MtopApi()
        mtopApi.API_NAME = apiName
        mtopApi.VERSION = apiVersion
        val data = paramObj.getJSONObject("data")
        if (data != null) {
            // Each key/value pair of data is put into mtopApi with its set operator. A missing
            // data object adds nothing.
            for ((key, value) in data.entries) {
                mtopApi[key] = value
            }
        }
        val request = NetRequest(mtopApi, BaseJsonResponse::class.java)
        // Only "POST", in any letter case, selects POST. Kotlin's nullable equals returns false
        // for a missing type, so GET-style requests are the default.
        request.setMethodPost(requestType.equals("POST", ignoreCase = true))
        // The result is cast to NetService below, and the returned handle is what cancel and
        // onDestroy act on.
        val netService = ServiceManager.get(NetService::class.java)
        // timeout is given in seconds
        val handle = (netService as NetService).asyncStreamConnect(
            request,
            timeout * 1000,
            object : NetStreamDataListener {
                // Only BaseJsonResponse chunks reach the page, tagged "receiving". Keep-alive
                // leaves the callback open for later chunks and the final answer. Any other data
                // is only logged.
                override fun onReceiveData(streamDataResult: NetStreamDataResult) {
                    Log.e(
                        "AliMtopWVPlugin",
                        "onReceiveData, id:" + streamDataResult.currentId
                    )
                    if (streamDataResult.data is BaseJsonResponse) {
                        val json: JSONObject = pojoToJSON(streamDataResult.data as BaseJsonResponse)
                        json["streamStatus"] = "receiving"
                        Log.e(
                            "AliMtopWVPlugin", "onReceiveData, data is BaseJsonResponse, size: "
                                    + streamDataResult.bytedata.size
                        )
                        JSAPIUtil.callbackSuccessAndKeepAlive(wvCallBackContext, json)
                    } else {
                        Log.e(
                            "AliMtopWVPlugin",
                            "onReceiveData, data is not BaseJsonResponse, size: "
                                    + streamDataResult.bytedata.size
                                    + ", data: " + streamDataResult
                        )
                    }
                }

                // The failure payload is tagged "error". The entry is removed by the id the stream
                // reports, so a later cancel for it fails with "requestId not found".
                override fun onError(errorEvent: NetStreamErrorEvent, requestId: String) {
                    Log.e("AliMtopWVPlugin", "onReceiveData error $errorEvent")
                    val ret: JSONObject = streamEventToJSON(errorEvent)
                    JSAPIUtil.callbackfail(wvCallBackContext, ret.toJSONString())
                    netStreamRequestHandleMap.remove(requestId)
                }

                // Non-keep-alive success tagged "finish" closes the page's stream. The entry
                // leaves the map the same way as on error.
                override fun onFinish(finishEvent: NetStreamFinishEvent, requestId: String) {
                    Log.e("AliMtopWVPlugin", "onReceiveData finish $finishEvent")
                    JSAPIUtil.callbackSuccess(wvCallBackContext, streamEventToJSON(finishEvent))
                    netStreamRequestHandleMap.remove(requestId)
                }

                // Copies api, v, ret and data into a fresh object. A null response gives an empty
                // object.
                fun pojoToJSON(pojo: BaseJsonResponse?): JSONObject {
                    val json = JSONObject()
                    if (pojo != null) {
                        json["api"] = pojo.api
                        json["v"] = pojo.v
                        json["ret"] = pojo.ret
                        json["data"] = pojo.data
                    }
                    return json
                }

                // streamStatus is set only for error and finish events. For example, a finish
                // after 5 chunks yields streamStatus "finish", its retCode and retMsg, and
                // receivedDataCounts "5" as a string.
                fun streamEventToJSON(streamEvent: NetStreamEvent?): JSONObject {
                    val json = JSONObject()
                    if (streamEvent != null) {
                        if (streamEvent is NetStreamErrorEvent) {
                            json["streamStatus"] = "error"
                        } else if (streamEvent is NetStreamFinishEvent) {
                            json["streamStatus"] = "finish"
                        }
                        json["retCode"] = streamEvent.retCode
                        json["retMsg"] = streamEvent.retMsg
                        json["receivedDataCounts"] = streamEvent.receivedDataCounts.toString()
                    }
                    return json
                }
            })

        // Only a handle with a requestId is announced and stored. Without one, no callback is sent
        // and nothing is kept.
        if (handle != null && handle.requestId != null) {
            val ret = JSONObject()
            ret["streamStatus"] = "init"
            ret["requestId"] = handle.requestId
            JSAPIUtil.callbackSuccessAndKeepAlive(wvCallBackContext, ret)
            netStreamRequestHandleMap[handle.requestId] = handle
        }
    }

    /**
     * 取消事件流请求
     */
    private fun cancelHandleStreamRequest(paramObj: JSONObject, wvCallBackContext: WVCallBackContext?) {
        // The id to cancel is the one the page received in the "init" payload.
        val requestId = paramObj.getString("requestId")
        if (TextUtils.isEmpty(requestId)) {
            JSAPIUtil.callbackfail(wvCallBackContext, "data.requestId is empty")
            return
        }
        // Ids already finished, failed, cancelled or never issued all end here.
        if (!netStreamRequestHandleMap.containsKey(requestId)) {
            JSAPIUtil.callbackfail(wvCallBackContext, "requestId not found")
            return
        }
        val handle = netStreamRequestHandleMap[requestId]
        if (handle != null) {
            // The request is cancelled before its entry is removed. The page then gets
            // {"cancelStreamRequest":"success"} on this callback context, not on the stream's own.
            handle.cancelRequest()
            netStreamRequestHandleMap.remove(handle.requestId)
        }
        val ret = JSONObject()
        ret["cancelStreamRequest"] = "success"
        JSAPIUtil.callbackSuccess(wvCallBackContext, ret)
    }

    /**
     * Clears mContext, cancels every handle still in the map, then empties it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mContext = null
        for (handle in netStreamRequestHandleMap.values) {
            handle.cancelRequest()
        }
        netStreamRequestHandleMap.clear()
    }
}
