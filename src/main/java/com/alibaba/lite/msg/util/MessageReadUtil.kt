/*
 * Marks one message as read by building a read-update API call that carries the message id and
 * handing it to the network service. The service sends it asynchronously and delivers the result
 * to the given listener.
 */
package com.alibaba.lite.msg.util

import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService

/**
 * 消息已读工具
 */
object MessageReadUtil {

    @JvmStatic
    fun markMessageAsRead(messageId: String?, callback: NetDataListener?) {
        // A null or empty id returns before any request is built, so the callback is never invoked
        // in that case.
        if (messageId.isNullOrEmpty()) return

        val api = MtopApi().apply {
            API_NAME = "mtop.1688.aiapp.message.read.update"
            VERSION = "1.0"
            NEED_ECODE = false
            NEED_SESSION = true
            put("messageId", messageId)
        }

        // The cast throws if the lookup yields null, so a NetService must be registered before
        // this is called.
        val netService = ServiceManager.get(NetService::class.java) as NetService
        netService.asynConnect(NetRequest(api, POJOResponse::class.java), callback)
    }
}
