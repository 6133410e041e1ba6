/*
 * Forwards ACCS callbacks from TaoBaseService into the app. Each callback packs its arguments into
 * a string map tagged with the callback name, passes it to SLSReflect.log under "accs" and prints
 * the same values to standard output. onData also decodes the payload to text and, before logging,
 * broadcasts it in-process with action com.alibaba.lite.accs.message and extra accsData. Null
 * string arguments become empty strings, so every value in the map is non-null.
 */
package com.alibaba.lite.launch.accs

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.lite.util.SLSReflect
import com.alibaba.wireless.util.AppUtil
import com.taobao.accs.base.TaoBaseService

class LiteCommonAccsService : TaoBaseService() {
    companion object {
        const val TAG = "sxr=> LiteCommonAccsService"
    }
    override fun onData(serviceId: String?, userId: String?, dataId: String?, data: ByteArray?, info: ExtraInfo?) {
        // A null payload ends the call here, so nothing is broadcast or logged for it.
        data ?: return
        val intent = Intent("com.alibaba.lite.accs.message")
        // Kotlin's String(ByteArray) decodes as UTF-8, and this one text is used for both the
        // broadcast extra and the log map.
        val dataText = String(data)
        intent.putExtra("accsData", dataText)
        // LocalBroadcastManager delivers only to receivers registered in this process for the same
        // action string; the application from AppUtil serves as its context.
        LocalBroadcastManager.getInstance(AppUtil.getApplication()).sendBroadcast(intent)
        val configMapArg = mutableMapOf<String, String>()
        configMapArg["method"] = "onData"
        configMapArg["data"] = dataText
        configMapArg["info"] = info?.toString() ?: ""
        configMapArg["serviceId"] = serviceId ?: ""
        configMapArg["userId"] = userId ?: ""
        configMapArg["dataId"] = dataId ?: ""
        SLSReflect.log("accs", configMapArg)
        println("$TAG onData: $serviceId, $userId, $dataId, $dataText, $info")
    }

    override fun onBind(serviceId: String?, errorCode: Int, info: ExtraInfo?) {
        println("$TAG onBind: $serviceId, $errorCode, $info")
        val configMapArg = mutableMapOf<String, String>()
        configMapArg["method"] = "onBind"
        configMapArg["info"] = info?.toString() ?: ""
        configMapArg["serviceId"] = serviceId ?: ""
        // The int code is stored as decimal text, e.g. 0 becomes "0".
        configMapArg["errorCode"] = errorCode.toString()
        SLSReflect.log("accs", configMapArg)
    }

    override fun onUnbind(serviceId: String?, errorCode: Int, info: ExtraInfo?) {
        val configMapArg = mutableMapOf<String, String>()
        configMapArg["method"] = "onUnbind"
        configMapArg["info"] = info?.toString() ?: ""
        configMapArg["serviceId"] = serviceId ?: ""
        configMapArg["errorCode"] = errorCode.toString()
        SLSReflect.log("accs", configMapArg)
        println("$TAG onUnbind: $serviceId, $errorCode, $info")
    }

    override fun onSendData(serviceId: String?, dataId: String?, errorCode: Int, info: ExtraInfo?) {
        val configMapArg = mutableMapOf<String, String>()
        configMapArg["method"] = "onSendData"
        configMapArg["info"] = info?.toString() ?: ""
        configMapArg["serviceId"] = serviceId ?: ""
        configMapArg["dataId"] = dataId ?: ""
        configMapArg["errorCode"] = errorCode.toString()
        SLSReflect.log("accs", configMapArg)
        println("$TAG onSendData: $serviceId, $dataId, $errorCode, $info")
    }

    override fun onResponse(serviceId: String?, dataId: String?, errorCode: Int, response: ByteArray?, info: ExtraInfo?) {
        println("$TAG onResponse: $serviceId, $dataId, $errorCode, $response, $info")
        val configMapArg = mutableMapOf<String, String>()
        configMapArg["method"] = "onResponse"
        configMapArg["info"] = info?.toString() ?: ""
        configMapArg["serviceId"] = serviceId ?: ""
        configMapArg["dataId"] = dataId ?: ""
        configMapArg["errorCode"] = errorCode.toString()
        // A null response is replaced by an empty array, so the "response" entry is an empty
        // string rather than missing.
        configMapArg["response"] = String(response ?: ByteArray(0))
        SLSReflect.log("accs", configMapArg)
    }
}
