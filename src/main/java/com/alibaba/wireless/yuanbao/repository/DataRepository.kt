/*
 * Loads a page protocol over the network and keeps the last successful result in memory. When a
 * cached result exists, loadPage returns it at once and starts a background request that only
 * replaces the cache. Otherwise the caller's listener receives the network result directly.
 */
package com.alibaba.wireless.yuanbao.repository

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.util.AliSettings
import java.util.HashMap
import mtopsdk.mtop.domain.IMTOPDataObject

/**
 * 数据层
 */
object DataRepository {

    /**
     * Written only from the network callback after a successful API result. Volatile makes that
     * write visible to loadPage on any thread.
     */
    @Volatile
    var dataCache: NetResult? = null
    /**
     * When a cache exists, the listener gets the cached data and never the refreshed result, which
     * only serves the next call.
     */
    fun loadPage(params: HashMap<String, String>, listener: NetDataListener) {
        if (dataCache != null) {
            listener.onDataArrive(dataCache)

            requestFromNet(params,null) // 后台刷新缓存
        } else {
            requestFromNet(params,listener)
        }
    }

    fun isCacheValid(): Boolean = dataCache != null

    /**
     * sceneName wins over sceneCode, so {sceneCode: "a"} sets sceneName "a". The whole map, scene
     * keys included, is also serialized into param.
     */
    private fun getPageProtocolRequest(params: HashMap<String, String>): IMTOPDataObject {
        var request = PageProtocolRequest()
        if (params.containsKey("sceneName")) {
            request.sceneName = params["sceneName"]
        } else if (params.containsKey("sceneCode")) {
            request.sceneName = params["sceneCode"]
        }
        request.param = JSON.toJSONString(params)
        request.isGray = AliSettings.TAO_SDK_DEBUG
        return request
    }

    private fun requestFromNet(params: HashMap<String, String>,listener: NetDataListener?) {
        val mIMTOPDataObject = getPageProtocolRequest(params)

        val mNetRequest = NetRequest(mIMTOPDataObject, PageProtocolResponse::class.java)
        val mNetService = ServiceManager.get(NetService::class.java) as NetService
        mNetService.asynConnect(mNetRequest, object : NetDataListener {
            override fun onDataArrive(data: NetResult?) {
                // The listener also receives failed results, and it is called before the cache is
                // updated.
                listener?.onDataArrive(data)
                if (data?.isApiSuccess == true) { // 仅缓存数据请求成功的结果
                    dataCache = data
                }
            }

            override fun onProgress(desc: String?, size: Int, total: Int) {
            }

        })
    }
}
