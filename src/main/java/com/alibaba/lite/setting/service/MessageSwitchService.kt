/*
 * Reads and saves the notification total switch through two asynchronous mtop calls made on the
 * shared network service. Each method builds an MtopApi that needs a session, sends it, and
 * reports back from the listener through its callback, showing a toast on every failure path. The
 * query delivers the switch value or null. The save delivers true only when the server returns a
 * true responseSuccess flag. Neither method uses its context parameter, and nothing is kept
 * between calls.
 */
package com.alibaba.lite.setting.service

import android.content.Context
import android.util.Log
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.util.ToastUtil

object MessageSwitchService {
    
    private const val TAG = "MessageSwitchService"
    
    /**
     * 查询消息开关状态
     */
    fun queryMessageSwitch(context: Context, callback: (Boolean?) -> Unit) {
        // No parameters are added, so the request carries only the API name, version and session.
        val mtopApi = MtopApi().apply {
            API_NAME = "mtop.1688.aiapp.message.switch.query"
            VERSION = "1.0"
            NEED_ECODE = false
            NEED_SESSION = true
        }
        
        // The cast assumes that the service manager has a NetService registered.
        val netService = ServiceManager.get(NetService::class.java) as NetService
        
        netService.asynConnect(
            NetRequest(mtopApi, POJOResponse::class.java),
            object : NetDataListener {
                override fun onDataArrive(result: NetResult?) {
                    // Both transport success and API success must hold. A null result fails the
                    // safe call and goes to the failure branch.
                    if (result?.isSuccess == true && result.isApiSuccess) {
                        Log.d(TAG, "查询消息开关成功: $result")
                        if (result.data is POJOResponse) {
                            try {
                                val response = result.data as POJOResponse
                                // Reads data.data.notice_total_switch. A null at either level
                                // yields null through the safe calls, and that null goes to the
                                // callback without a toast, unlike the exception path below.
                                val switchValue = response.data?.getJSONObject("data")?.getBoolean("notice_total_switch")
                                callback(switchValue)
                            } catch (e: Exception) {
                                Log.e(TAG, "解析消息开关数据失败", e)
                                ToastUtil.showToast("获取消息设置失败")
                                callback(null)
                            }
                        } else {
                            ToastUtil.showToast("获取消息设置失败")
                            callback(null)
                        }
                    } else {
                        Log.e(TAG, "查询消息开关失败: ${result?.errCode} - ${result?.errDescription}")
                        ToastUtil.showToast("获取消息设置失败")
                        callback(null)
                    }
                }
                
                // Progress is ignored; only the final result reaches the caller.
                override fun onProgress(desc: String?, size: Int, total: Int) {
                    // Progress callback, not used in this case
                }
            }
        )
    }
    
    /**
     * 保存消息开关状态
     */
    fun saveMessageSwitch(context: Context, isEnabled: Boolean, callback: (Boolean) -> Unit) {
        val mtopApi = MtopApi().apply {
            API_NAME = "mtop.1688.aiapp.message.switch.save"
            VERSION = "1.0"
            NEED_ECODE = false
            NEED_SESSION = true
            // The flag is sent as the string "true" or "false", and type names the same switch key
            // that the query reads back.
            put("flag", if (isEnabled) "true" else "false")
            put("type", "notice_total_switch")
        }
        
        val netService = ServiceManager.get(NetService::class.java) as NetService
        
        val netRequest = NetRequest(mtopApi, POJOResponse::class.java).apply {
            // The save is sent as POST, while the query keeps the request's default method.
            setMethodPost(true)
        }
        
        netService.asynConnect(
            netRequest,
            object : NetDataListener {
                override fun onDataArrive(result: NetResult?) {
                    if (result?.isSuccess == true && result.isApiSuccess) {
                        Log.d(TAG, "保存消息开关成功: $result")
                        if (result.data is POJOResponse) {
                            val response = result.data as POJOResponse
                            // A null data object or a null flag falls back to false, so
                            // callback(true) needs an explicit true from the server.
                            val responseSuccess = response.data?.getBoolean("responseSuccess") ?: false
                            
                            if (responseSuccess) {
                                callback(true)
                            } else {
                                ToastUtil.showToast("保存失败，请重试")
                                callback(false)
                            }
                        } else {
                            ToastUtil.showToast("保存失败，请重试")
                            callback(false)
                        }
                    } else {
                        // Logs the error code and description. Both print as null when the result
                        // itself is null.
                        Log.e(TAG, "保存消息开关失败: ${result?.errCode} - ${result?.errDescription}")
                        ToastUtil.showToast("保存失败，请重试")
                        callback(false)
                    }
                }
                
                override fun onProgress(desc: String?, size: Int, total: Int) {
                    // Progress callback, not used in this case
                }
            }
        )
    }
}
