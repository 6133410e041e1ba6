/*
 * Sends two kinds of gateway calls through the shared NetService and passes each parsed result to
 * a caller-supplied callback. load wraps a scene, its params and a fallback scene name in a
 * CyberGatewayRequest and unwraps the Protocol from the response. The data-binding loaders first
 * call getDataBindingRequest, which copies the binding description, fills "${name}" placeholders
 * from the caller's params through the recursive keyPathReplace, and then flattens the
 * description's param entries into the request map. Every call is asynchronous: a successful
 * result goes to onSucceed, and a null or failed result goes to onFailed.
 */
package com.alibaba.wireless.cyber.v2.request

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.util.AliSettings

open class CyberGatewayRepository {
    /**
     * Serializes the JSON params to a string and delegates to the String overload, so null params
     * stay null.
     */
    open fun load(cyberContext: CyberContext, scene: String?, params: JSONObject?, defaultSceneName: String?, renderData: Boolean = true, onSucceed: (Protocol) -> Unit, onFailed: () -> Unit) {
        load(cyberContext, scene, params?.toJSONString(), defaultSceneName, renderData, onSucceed, onFailed)
    }

    open fun load(cyberContext: CyberContext, scene: String?, params: String?, defaultSceneName: String?, renderData: Boolean = true, onSucceed: (Protocol) -> Unit, onFailed: () -> Unit) {
        val request = CyberGatewayRequest().apply {
            this.scene = scene
            this.params = params
            this.defaultSceneName = defaultSceneName
            // The flag is sent as the text "true" or "false".
            this.renderData = renderData.toString()
        }

        val netRequest = NetRequest(request, CyberGatewayResponse::class.java)
        val netService = ServiceManager.get<NetService>(NetService::class.java) as NetService
        netService.asynConnect(netRequest, object : NetDataListener {
            override fun onDataArrive(netResult: NetResult?) {
                // Both a null result and a non-success result are reported through onFailed
                // without details.
                if (netResult != null && netResult.isSuccess) {
                    val resp = netResult.data as CyberGatewayResponse
                    // The Protocol sits two levels deep, in the data of the response's data.
                    val protocol = resp.data.data
                    onSucceed(protocol)
                } else {
                    onFailed()
                }
            }

            // Progress updates are ignored.
            override fun onProgress(ratio: String?, currentSize: Int, totalSize: Int) {
            }
        })
    }

    /**
     * 加载单个结果
     */
    open fun loadDataBindingRequest(dataBinding: JSONObject, params: HashMap<String, String>, onSucceed: (JSONObject) -> Unit, onFailed: () -> Unit) {
        val request = getDataBindingRequest(dataBinding, params)

        val netRequest = NetRequest(request, DataBindingResponse::class.java)
        val netService = ServiceManager.get<NetService>(NetService::class.java) as NetService
        netService.asynConnect(netRequest, object : NetDataListener {
            override fun onDataArrive(netResult: NetResult?) {
                if (netResult != null && netResult.isSuccess) {
                    val resp = netResult.data as DataBindingResponse
                    val data = resp.data
                    onSucceed(data)
                } else {
                    onFailed()
                }
            }

            override fun onProgress(ratio: String?, currentSize: Int, totalSize: Int) {
            }
        })
    }

    /**
     * 加载列表结果
     */
    open fun loadListDataBindingRequest(dataBinding: JSONObject, params: HashMap<String, String>, onSucceed: (ListDataBindingResponseData) -> Unit, onFailed: () -> Unit) {
        val request = getDataBindingRequest(dataBinding, params)

        val netRequest = NetRequest(request, ListDataBindingResponse::class.java)
        val netService = ServiceManager.get<NetService>(NetService::class.java) as NetService
        netService.asynConnect(netRequest, object : NetDataListener {
            override fun onDataArrive(netResult: NetResult?) {
                if (netResult != null && netResult.isSuccess) {
                    val resp = netResult.data as ListDataBindingResponse
                    val data = resp.data
                    onSucceed(data)
                } else {
                    onFailed()
                }
            }

            override fun onProgress(ratio: String?, currentSize: Int, totalSize: Int) {
            }
        })
    }

    /**
     * Returns null when the binding's apiType is "local", before any other field is read. For
     * example, with apiName "a.b", needEcode "false" and param {"id":"${itemId}"}, and params
     * {itemId=7}, the request is API_NAME a.b with NEED_ECODE false, holding itemId=7 and id=7.
     */
    fun getDataBindingRequest(dataBinding: JSONObject, params: HashMap<String, String>): DataBindingRequest? {
        val request = DataBindingRequest()
        if ("local" == dataBinding.get("apiType")) {
            return null
        }
        // A serialize-and-parse round trip makes a copy, so the placeholder substitution below
        // does not alter the caller's dataBinding.
        val dataBindingObject = JSONObject.parseObject(dataBinding.toJSONString())
        request.API_NAME = dataBindingObject.getString("apiName")
        request.VERSION = dataBindingObject.getString("apiVersion")
        // The gray flag follows the SDK debug setting rather than the binding.
        request.isGray = AliSettings.TAO_SDK_DEBUG
        request.methodType = dataBindingObject.getString("methodType")
        request.NEED_ECODE = true
        // Only the string "false" turns ecode off; any other value, or a missing key, keeps it on.
        if (dataBindingObject.containsKey("needEcode") && "false" == dataBindingObject["needEcode"]) {
            request.NEED_ECODE = false
        }
        // A case-insensitive "true" skips copying the outer params into the request, but those
        // params are still used below for placeholder and bizTrack_ values.
        if (!"true".equals(params.get("justNeedInnerParam"), ignoreCase = true)) {//取消集成上下游的参数
            request.putAll(params)
        }
        val dataBindingParam = dataBindingObject.getJSONObject("param")
        if (dataBindingParam != null) {
            keyPathReplace(dataBindingParam, params)


            // The nested "param" object gets its bizTrack_ keys overwritten, but only for keys
            // that are also present in params.
            var search = dataBindingParam.getJSONObject("param")

            if (search != null) {
                for (key in search.keys) {
                    if (key.startsWith("bizTrack_")) {
                        if (params.containsKey(key)) {
                            search[key] = params[key]
                        }
                    }
                }
            }

            // Each non-null top-level entry is written as a string, so nested objects become JSON
            // text, and these entries overwrite same-named params copied earlier.
            for (key in dataBindingParam.keys) {
                if (dataBindingParam[key] != null) {
                    request[key] = dataBindingParam[key].toString()
                }
            }
        }
        return request
    }

    /**
     * Walks nested objects in place, and does nothing when either map is empty. Only string values
     * that start with "${" and end with "}" are replaced, and a name missing from params sets the
     * value to null.
     */
    private fun keyPathReplace(dataBindingParam: JSONObject, params: HashMap<String, String>) {
        if (dataBindingParam.size > 0) {
            if (params.size > 0){
                for (key in dataBindingParam.keys) {
                    val objValue = dataBindingParam.get(key)
                    if (objValue is String) {
                        // "${name}" is replaced by params[name]
                        if (objValue.startsWith("\${") && objValue.endsWith("}")) {
                            // Takes the text between "${" and the closing brace, so "${userId}"
                            // (length 9) becomes substring(2, 8), which is "userId".
                            dataBindingParam[key] = params[objValue.substring(2, objValue.length - 1)]
                        }
                    } else if (objValue is JSONObject) {
                        keyPathReplace(objValue, params)
                    }
                }
            }
        }
    }
}
