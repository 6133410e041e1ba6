/*
 * Routes three method names from the Kuikly render side to the platform net service: a plain MTOP
 * request, a streaming request, and cancellation of a running stream. A plain request replies once
 * through the callback. A stream replies with an "init" message carrying its requestId,
 * "receiving" messages for each chunk, and a closing "error" or "finish" message. Both request
 * paths parse params as JSON and build an MtopApi from api, v and data. Stream handles stay in a
 * map keyed by requestId from start until finish, error, cancel or onDestroy.
 */
package com.alibaba.kuikly.module

import android.util.Log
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
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import org.json.JSONObject

/**
 * MTOP 网络请求桥接模块
 *
 * 提供 MTOP 请求和流式请求能力。
 */
class MtopBridgeModule : KuiklyRenderBaseModule() {

    /**
     * The method-name constants must match the `method` string the caller passes; any other name
     * falls through to the "方法不存在" reply at the end of call.
     */
    companion object {
        const val MODULE_NAME = "MtopBridgeModule"
        private const val TAG = "MtopBridgeModule"

        /** MTOP 普通请求方法名 */
        const val MTOP_REQUEST = "mtopRequest"

        /** MTOP 流式请求方法名 */
        const val STREAM_REQUEST = "streamRequest"

        /** 取消流式请求方法名 */
        const val CANCEL_STREAM_REQUEST = "cancelStreamRequest"

        /** 默认超时时间（秒） */
        private const val DEFAULT_TIMEOUT_SECOND = 240
    }

    /** 已注册的流式请求 Map，key 为 requestId */
    private val netStreamRequestHandleMap = mutableMapOf<String, NetStreamRequestHandle>()

    /**
     * Each known branch returns Unit, so results reach the caller only through the callback,
     * sometimes long after call returns.
     */
    override fun call(method: String, params: Any?, callback: ((Any?) -> Unit)?): Any? {
        // Params whose toString() is not a JSON object (for example the plain string "abc") become
        // null here instead of throwing, and each branch then decides how to handle that.
        val jsonParams = params?.let { runCatching { JSONObject(it.toString()) }.getOrNull() }

        when (method) {

            // ==================== MTOP 普通请求 ====================
            MTOP_REQUEST -> {
                // Missing or unparsable params are reported at once with success=false, and no
                // request is made.
                if (jsonParams == null) {
                    Log.w(TAG, "mtopRequest: params is null")
                    callback?.invoke(mapOf("success" to false, "retMsg" to "params is null"))
                    return Unit
                }

                // optString gives "" for a missing key, so an absent api and an empty api both
                // fail this check.
                val api = jsonParams.optString("api")
                if (api.isEmpty()) {
                    Log.w(TAG, "mtopRequest: api is empty")
                    callback?.invoke(mapOf("success" to false, "retMsg" to "api is empty"))
                    return Unit
                }

                // An absent or empty "v" falls back to "1.0"; for example {"api":"x"} is sent with
                // version 1.0.
                val version = jsonParams.optString("v").takeIf { it.isNotEmpty() } ?: "1.0"
                // The type is only compared with "POST"; any other value, including an absent one,
                // leaves the request non-POST.
                val type = jsonParams.optString("type")

                val mtopApi = MtopApi().apply {
                    API_NAME = api
                    VERSION = version
                }

                // 拼装 data 参数
                jsonParams.optJSONObject("data")?.let { dataObj ->
                    val keys = dataObj.keys()
                    // Each top-level key of "data" is copied into the MtopApi with its raw JSON
                    // value, so nested objects are passed through as they are, not flattened.
                    if (keys != null) {
                        while (keys.hasNext()) {
                            val key = keys.next()
                            mtopApi[key] = dataObj.opt(key)
                        }
                    }
                }

                val netRequest = NetRequest(mtopApi, POJOResponse::class.java).apply {
                    // POST is chosen only when type equals "POST" ignoring case, so "post" also
                    // selects it.
                    setMethodPost("POST".equals(type, ignoreCase = true))
                }

                Log.i(TAG, "mtopRequest: api=$api, v=$version, type=$type")

                // asynConnect does not wait for the response; the callback fires later from
                // onDataArrive.
                val netService = ServiceManager.get(NetService::class.java)
                netService.asynConnect(netRequest, object : NetDataListener {
                    // Progress events are ignored, so the caller never sees partial progress.
                    override fun onProgress(desc: String?, size: Int, total: Int) {}
                    override fun onDataArrive(response: NetResult?) {
                        if (response == null) {
                            Log.w(TAG, "mtopRequest: netResult is null")
                            callback?.invoke(mapOf("success" to false, "retMsg" to "netResult is null"))
                            return
                        }
                        // Any of three conditions counts as failure: transport not successful, API
                        // not successful, or no data. The reply then carries responseCode and
                        // errDescription, falling back to "request failed".
                        if (!response.isSuccess || !response.isApiSuccess || response.data == null) {
                            val retCode = response.responseCode
                            val retMsg = response.errDescription ?: "request failed"
                            Log.w(TAG, "mtopRequest failed: api=$api, retCode=$retCode, retMsg=$retMsg")
                            callback?.invoke(mapOf("success" to false, "retCode" to retCode, "retMsg" to retMsg))
                            return
                        }

                        // If data is not a POJOResponse, a success reply is still sent, with empty
                        // strings and an empty ret list in place of its fields.
                        val data = response.data as? POJOResponse
                        Log.i(TAG, "mtopRequest success: api=$api")
                        callback?.invoke(
                            mapOf(
                                "success" to true,
                                "api" to (data?.api ?: ""),
                                "v" to (data?.v ?: ""),
                                "ret" to (data?.ret ?: emptyList<Any>()),
                                "data" to (data?.data ?: "")
                            )
                        )
                    }
                })
                // This return happens before the network reply arrives.
                return Unit
            }


            // ==================== MTOP 流式请求 ====================
            STREAM_REQUEST -> {
                if (jsonParams == null) {
                    Log.w(TAG, "streamRequest: params is null")
                    callback?.invoke(mapOf("success" to false, "retMsg" to "params is null"))
                    return Unit
                }

                val api = jsonParams.optString("api")
                if (api.isEmpty()) {
                    Log.w(TAG, "streamRequest: api is empty")
                    callback?.invoke(mapOf("success" to false, "retMsg" to "api is empty"))
                    return Unit
                }

                val version = jsonParams.optString("v").takeIf { it.isNotEmpty() } ?: "1.0"
                val type = jsonParams.optString("type")
                // The timeout is read in seconds; a missing, zero or negative value becomes 240.
                val timeout = jsonParams.optInt("timeout", 0).takeIf { it > 0 } ?: DEFAULT_TIMEOUT_SECOND

                val mtopApi = MtopApi().apply {
                    API_NAME = api
                    VERSION = version
                }

                // 拼装 data 参数
                jsonParams.optJSONObject("data")?.let { dataObj ->
                    val keys = dataObj.keys()
                    if (keys != null) {
                        while (keys.hasNext()) {
                            val key = keys.next()
                            mtopApi[key] = dataObj.opt(key)
                        }
                    }
                }

                val netRequest = NetRequest(mtopApi, POJOResponse::class.java).apply {
                    setMethodPost("POST".equals(type, ignoreCase = true))
                }

                Log.i(TAG, "streamRequest: api=$api, v=$version, timeout=${timeout}s")

                val netService = ServiceManager.get(NetService::class.java)
                val handle = netService.asyncStreamConnect(
                    netRequest,
                    (timeout * 1000L).toInt(),
                    object : NetStreamDataListener {
                        // The same callback is invoked once per chunk, so the caller must accept
                        // many invocations for one request.
                        override fun onReceiveData(result: NetStreamDataResult) {
                            Log.i(TAG, "streamRequest onReceiveData: id=${result.currentId}")
                            // Same fallbacks as the plain request when a chunk is not a
                            // POJOResponse.
                            val data = result.data as? POJOResponse
                            callback?.invoke(
                                mapOf(
                                    "streamStatus" to "receiving",
                                    "api" to (data?.api ?: ""),
                                    "v" to (data?.v ?: ""),
                                    "ret" to (data?.ret ?: emptyList<Any>()),
                                    "data" to (data?.data ?: "")
                                )
                            )
                        }

                        // Error and finish both report receivedDataCounts as a string, and both
                        // drop the handle so that a later cancel gets "requestId not found".
                        override fun onError(event: NetStreamErrorEvent, requestId: String) {
                            Log.w(TAG, "streamRequest onError: $event, requestId=$requestId")
                            callback?.invoke(
                                mapOf(
                                    "streamStatus" to "error",
                                    "retCode" to (event.retCode ?: ""),
                                    "retMsg" to (event.retMsg ?: ""),
                                    "receivedDataCounts" to event.receivedDataCounts.toString()
                                )
                            )
                            netStreamRequestHandleMap.remove(requestId)
                        }

                        // A finish message closes the stream the same way as onError, but with
                        // streamStatus "finish".
                        override fun onFinish(event: NetStreamFinishEvent, requestId: String) {
                            Log.i(TAG, "streamRequest onFinish: $event, requestId=$requestId")
                            callback?.invoke(
                                mapOf(
                                    "streamStatus" to "finish",
                                    "retCode" to (event.retCode ?: ""),
                                    "retMsg" to (event.retMsg ?: ""),
                                    "receivedDataCounts" to event.receivedDataCounts.toString()
                                )
                            )
                            netStreamRequestHandleMap.remove(requestId)
                        }
                    }
                )

                // 保存 handle 并通过 callback 把 requestId 回传给 JS 侧
                if (handle?.requestId != null) {
                    // Only a handle with a non-null requestId is stored and announced with "init";
                    // that requestId is the key cancelStreamRequest looks up.
                    netStreamRequestHandleMap[handle.requestId] = handle
                    Log.i(TAG, "streamRequest init: requestId=${handle.requestId}")
                    callback?.invoke(
                        mapOf(
                            "streamStatus" to "init",
                            "requestId" to handle.requestId
                        )
                    )
                } else {
                    // Without a requestId the stream cannot be tracked or cancelled, so it is
                    // reported as an error that has no retCode.
                    Log.w(TAG, "streamRequest: handle or requestId is null")
                    callback?.invoke(
                        mapOf(
                            "streamStatus" to "error",
                            "retMsg" to "failed to start stream"
                        )
                    )
                }
                return Unit
            }

            // ==================== 取消流式请求 ====================
            CANCEL_STREAM_REQUEST -> {
                // A missing params object or a missing key both give "", which is rejected below.
                val requestId = jsonParams?.optString("requestId") ?: ""
                if (requestId.isEmpty()) {
                    Log.w(TAG, "cancelStreamRequest: requestId is empty")
                    callback?.invoke(mapOf("success" to false, "retMsg" to "requestId is empty"))
                    return Unit
                }

                // Only streams still in the map can be cancelled; finished, errored or already
                // cancelled ones are reported as not found.
                val handle = netStreamRequestHandleMap[requestId]
                if (handle == null) {
                    Log.w(TAG, "cancelStreamRequest: requestId not found: $requestId")
                    callback?.invoke(mapOf("success" to false, "retMsg" to "requestId not found"))
                    return Unit
                }

                // The handle is cancelled before it is removed, and the caller gets success=true
                // with the same requestId.
                handle.cancelRequest()
                netStreamRequestHandleMap.remove(requestId)
                Log.i(TAG, "cancelStreamRequest: cancelled requestId=$requestId")
                callback?.invoke(mapOf("success" to true, "requestId" to requestId))
                return Unit
            }

            else -> {
                // Unknown names only log here and then reach the shared reply below.
                Log.w(TAG, "未知方法: $method")
            }
        }

        // Returns whatever the callback returns, or null when there is no callback.
        return callback?.invoke(mapOf("code" to -1, "message" to "方法不存在"))
    }

    /**
     * Cancels every stream still registered and empties the map, so no handle held here outlives
     * the module.
     */
    override fun onDestroy() {
        // 清理所有未完成的流式请求
        netStreamRequestHandleMap.values.forEach { it.cancelRequest() }
        netStreamRequestHandleMap.clear()
    }
}
