/*
 * Sends one gateway request through the app's NetService and reports the answer through callbacks.
 * request fills an MtopApi with the name, version and params, then connects through the service.
 * When the answer arrives, a missing or failed result goes to failure; a successful one goes to
 * success with its data turned into JSON.
 */
package com.alibaba.wireless.cbukmmcommon.network

import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Gateway requests of the KMM common code, through the app's NetService. success gets the
 * answer's data as JSON and the whole NetResult; failure gets the error code and message.
 */
object MtopUtil {
    fun request(
        api: String,
        version: String,
        params: Map<String, Any?> = emptyMap(),
        success: (data: JsonElement?, result: NetResult) -> Unit,
        failure: (code: String?, message: String?) -> Unit
    ) {
        val mtopApi = MtopApi()
        mtopApi.API_NAME = api
        mtopApi.VERSION = version
        params.forEach { (key, value) -> mtopApi[key] = value }
        ServiceManager.get(NetService::class.java).asynConnect(NetRequest(mtopApi, POJOResponse::class.java), object : NetDataListener {
            override fun onDataArrive(netResult: NetResult?) {
                // A null result also counts as failure, so failure then gets a null code and a
                // null message.
                if (netResult == null || !netResult.isApiSuccess) {
                    failure(netResult?.errCode, netResult?.errDescription)
                    return
                }
                // Data that is not a POJOResponse, or that has no data, reaches success as null.
                val data = (netResult.data as? POJOResponse)?.data
                // The data is written out with toJSONString and parsed back, so success gets a
                // kotlinx JSON tree.
                success(data?.let { Json.parseToJsonElement(it.toJSONString()) }, netResult)
            }

            override fun onProgress(desc: String?, size: Int, total: Int) {
            }
        })
    }
}
