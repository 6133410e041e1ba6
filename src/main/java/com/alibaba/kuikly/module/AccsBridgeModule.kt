/*
 * Bridges a JS-side render module to the ACCS channel, dispatching string method names through
 * call after parsing params as JSON. Outgoing messages have their "params" object flattened into a
 * string map and are handed to AccsUtil. Incoming events reach the frontend only after onBind
 * stores the callback and starts a collector; each model is serialized and pushed through that
 * callback. The shared job and callback stay live until onUnbind or onDestroy clears them.
 */
package com.alibaba.kuikly.module

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.lite.accs.AccsEventRepository
import com.alibaba.lite.accs.AccsUtil
import com.alibaba.lite.clouddesktop.AccsDataModel
import com.alibaba.lite.windvane.util.LiteJSONHelper
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * ACCS 消息通道模块
 * 负责 KMP 与云桌面之间的 ACCS 双向通信
 *
 * 双向通信：
 * 1. KMP -> 云桌面：onSendData 调用 AccsUtil 发送
 * 2. 云桌面 -> KMP：AccsBridgeModule 监听 AccsEventRepository.accsFlowData，
 *    收到事件后通过 callback 主动推送给 KMP JS
 */
class AccsBridgeModule : KuiklyRenderBaseModule() {

    private var onDataCallback: ((Any?) -> Unit)? = null

    private var collectJob: Job? = null

    companion object {
        private const val TAG = "AccsBridgeModule"

        const val MODULE_NAME = "AccsBridgeModule"

        const val ON_SEND_DATA = "onSendData"

        const val ON_DATA = "onData"

        const val ON_BIND = "onBind"

        const val ON_UNBIND = "onUnbind"
    }

    override fun call(method: String, params: Any?, callback: ((Any?) -> Unit)?): Any? {
        // Params that are not valid JSON become null instead of throwing, so every branch reads
        // missing fields as empty strings or null.
        val jsonParams: JSONObject? = params?.let {
            runCatching {
                JSONObject(it.toString())
            }.getOrNull()
        }

        when (method) {
            // onSendData: KMP 调用此方法，将数据通过 ACCS 转发
            ON_SEND_DATA -> {
                val action = jsonParams?.optString("action") ?: ""
                val paramsObject = jsonParams?.optJSONObject("params")
                val map = mutableMapOf<String, String>()
                paramsObject?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val k = keys.next()
                        // optString turns non-string values into text, for example {"n":3} yields
                        // "n" to "3", and a nested object becomes its JSON text.
                        val v = it.optString(k)
                        map[k] = v
                    }
                }
                Log.i(TAG, "onSendData: action=$action, params=$map")
                AccsUtil.sendAccsData(action, map)
                return Unit
            }

            // onData: 仅记录前端传来的数据
            ON_DATA -> {
                val data = jsonParams?.optString("data") ?: ""
                return Log.i(TAG, "onData: data=$data")
            }

            // onBind: 前端报告绑定，开始监听 AccsEventRepository.accsFlowData
            ON_BIND -> {
                Log.i(TAG, "onBind: start collecting accs flow")
                // The callback is stored before the activity check, so on failure it stays set
                // while no collector is started.
                onDataCallback = callback
                val activity = this.activity as? AppCompatActivity
                if (activity == null) {
                    Log.w(TAG, "onBind: activity is null or not AppCompatActivity")
                    return null
                }
                // Cancelling any earlier job stops a repeated onBind from leaving two collectors
                // that would each push the same event.
                collectJob?.cancel()
                // The collector is tied to the activity's lifecycle scope, so it also stops when
                // that activity is destroyed.
                collectJob = activity.lifecycleScope.launch {
                    AccsEventRepository.accsFlowData.collect { accsModel ->
                        Log.i(TAG, "onBind collected accsModel: action=${accsModel.action}")
                        notifyDataToFrontend(accsModel)
                    }
                }
                return Unit
            }

            // onUnbind: 前端报告解绑，停止监听
            ON_UNBIND -> {
                Log.i(TAG, "onUnbind: stop collecting accs flow")
                collectJob?.cancel()
                collectJob = null
                onDataCallback = null
                return Unit
            }

            else -> {
                Log.w(TAG, "未知方法: $method")
                // Unknown methods reply through the callback with code -1 and return its result,
                // which is null when no callback was given.
                return callback?.invoke(mapOf("code" to -1, "message" to "方法不存在"))
            }
        }
    }

    override fun onDestroy() {
        // Teardown matches onUnbind, so no collector outlives the module.
        super.onDestroy()
        collectJob?.cancel()
        collectJob = null
        onDataCallback = null
    }

    /**
     * 将收到的 AccsDataModel 推送给前端
     * 推送内容为 ["data": jsonStr]
     */
    fun notifyDataToFrontend(accsModel: AccsDataModel) {
        // A model that serializes to null is dropped without notifying the frontend.
        val jsonStr = LiteJSONHelper.jsonStrFromModel(accsModel) ?: return
        val tmpData = mapOf("data" to jsonStr)
        Log.i(TAG, "notifyDataToFrontend: $jsonStr")
        onDataCallback?.invoke(tmpData)
    }
}
