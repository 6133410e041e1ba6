/*
 * Fetches the light-detail page protocol through NetService and keeps the last successful result
 * in a shared in-memory cache. loadPage answers from that cache at once when it is filled and
 * refreshes it in the background; otherwise the caller waits for the network response, parsed as
 * LightOffPageProtocolResponse.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.dx

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import mtopsdk.mtop.domain.IMTOPDataObject

/**
 * 轻详情拉取数据
 */
object LightOffDataRepository {
    const val PAGE_SCENE_NAME = "pegasus_3827299"
    const val LIGHT_OFF_BOTTOM_TYPE = "od_black_light_page_evaluate_card_24v2"//轻详情底部评论组件type

    /**
     * 每一次都重新请求数据了，无需reload
     */
    @Volatile
    var dataCache: NetResult? = null

    @JvmStatic
    fun loadPage(
        params: HashMap<String, String?>,
        listener: NetDataListener
    ) {
        // With a cached result the background request has no listener, so this caller never
        // receives the fresher data from its own call; only later calls see it.
        if (isCacheValid()) {
            listener.onDataArrive(dataCache) // 缓存数据有效，直接返回
            // 异步刷新缓存，不阻塞主线程
            requestFromNet(params, null)
        } else {
            // 缓存无效，发起网络请求并缓存
            requestFromNet(params, listener)
        }
    }

    fun isCacheValid(): Boolean = dataCache != null
    private fun getPageProtocolRequest(params: HashMap<String, String?>): IMTOPDataObject {
        return PageProtocolRequest().apply {
            // sceneName wins over sceneCode when both keys exist, and the whole params map is also
            // sent as JSON in param.
            if (params.containsKey("sceneName")) {
                this.sceneName = params["sceneName"]
            } else if (params.containsKey("sceneCode")) {
                this.sceneName = params["sceneCode"]
            }
            param = JSON.toJSONString(params)
            setIsGray(false)
        }
    }

    private fun requestFromNet( params: HashMap<String, String?>,listener: NetDataListener?){
        // 构造请求
        val request = NetRequest(getPageProtocolRequest(params), LightOffPageProtocolResponse::class.java)
        (ServiceManager.get(NetService::class.java) as NetService).asynConnect(request, object :
            NetDataListener {
                override fun onDataArrive(data: NetResult?) {
                    // 回调给调用方（不管成功失败都通知）
                    listener?.onDataArrive(data)
                    // 仅在成功时缓存数据
                    if (data?.isApiSuccess == true) {
                        // @Volatile makes this write visible to isCacheValid and loadPage on other
                        // threads.
                        dataCache = data
                    }
                    // 注意：失败时不更新缓存，保留之前的缓存
                }

                override fun onProgress(desc: String?, size: Int, total: Int) {
                    // 无需处理
                }
            })
    }
}
