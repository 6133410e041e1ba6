/*
 * Sends add and remove requests for a collect relation over MTOP. Each method fills an MtopApi
 * with a fixed API name, version 1.0 and its arguments, then wraps it in a NetRequest typed to
 * POJOResponse. It hands that request to the NetService from ServiceManager for an asynchronous
 * call, and the result goes to the caller's listener.
 */
package com.alibaba.lite.dialog.lightoff.repo

import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService

object LightOffBizRepo {
    /**
     * 收藏
     */
    @JvmStatic
    fun addCollectRelation(bizName: String?, actionName: String?,
        sceneName: String?, targetObjectId: String?,
        targetObjectName: String?, targetObjectImageUrl: String?,
        listener: NetDataListener) {
        val mtopApi = MtopApi().apply {
            API_NAME = "mtop.1688.aiapp.collect.relation.add"
            VERSION = "1.0"
            NEED_ECODE = false
            NEED_SESSION = true
            // Null arguments are passed to put unchanged, since no check happens before the
            // request is built.
            put("bizName", bizName)
            put("actionName", actionName)
            put("sceneName", sceneName)
            put("targetObjectId", targetObjectId)
            put("targetObjectName", targetObjectName)
            put("targetObjectImageUrl", targetObjectImageUrl)
        }
        ServiceManager.get(NetService::class.java).asynConnect(NetRequest(mtopApi, POJOResponse::class.java), listener)
    }

    /**
     * 取消收藏
     */
    @JvmStatic
    fun removeCollectRelation(actionName: String?, targetObjectId: String?,
        listener: NetDataListener) {
        val mtopApi = MtopApi().apply {
            API_NAME = "mtop.1688.aiapp.collect.relation.remove"
            VERSION = "1.0"
            NEED_ECODE = false
            NEED_SESSION = true
            // Removal is keyed only on actionName and targetObjectId; bizName, sceneName and the
            // object name and image are not sent.
            put("actionName", actionName)
            put("targetObjectId", targetObjectId)
        }

        ServiceManager.get(NetService::class.java).asynConnect(NetRequest(mtopApi, POJOResponse::class.java), listener)
    }


}
