/*
 * Fetches page protocols and component data through the network service and caches them in memory
 * and in a container cache. Page requests are built from a ParamsModel by getPageProtocolRequest
 * or getPageProtocolSSRRequest. They are then either queued for LiveData, sent with a
 * NetDataListener, or streamed, with each streamed chunk routed to an IDataListener. Every write
 * runs on a background thread: it fills PreProcessManager's in-memory maps first and then
 * containerCache, under keys made of cacheKey followed by a page or component name. The
 * callback-based reads try the memory map synchronously and fall back to containerCache on a
 * background thread.
 */
package com.alibaba.wireless.cyber.repository

import android.content.res.AssetManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.cyber.cachepool.ContainerCachePool
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.model.PageProtocolResponse
import com.alibaba.wireless.cyber.model.ParamsModel
import com.alibaba.wireless.cyber.renderer.PreProcessManager
import com.alibaba.wireless.cyber.request.ComponentDataRequest
import com.alibaba.wireless.cyber.request.PageProtocolRequest
import com.alibaba.wireless.cyber.request.PageProtocolStreamRequest
import com.alibaba.wireless.cyber.request.StreamResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.alibaba.wireless.util.AliSettings
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.IOUtils
import mtopsdk.mtop.domain.IMTOPDataObject
import java.io.IOException
import java.io.InputStream

/**
 * @classDesc 这里做做简单的抽象，重点不是落在这里的。
 */
open class DefaultRepository(var pageModel: PageModel, var cyberLoadMonitor: CyberLoadMonitor,private val cacheKey:String
) :
    IRepository {

    /**
     * Being a getter, this looks up the pool on every access; when the pool has no cache for
     * cacheKey, a new CyberLocalCache for pageModel.pageName is built on each access.
     */
    val containerCache: ILocalCache
        get() =
            ContainerCachePool.getContainerCache(cacheKey)
                ?: //缓存不存在，走cyber api
            CyberLocalCache(pageModel.pageName)

    /**
     * Returns the LiveData that NetService.enqueue produces, so the result arrives by observation
     * rather than by callback.
     */
    override fun loadPage(
        paramsModel: ParamsModel?,
        responseClass: Class<out PageProtocolResponse>
    ): LiveData<NetResult> {
        val iMTOPDataObject = getPageProtocolRequest(paramsModel)
        val netRequest = NetRequest(iMTOPDataObject, responseClass)
        // Only a value that reads "true", in any letter case, turns the flag on; for example
        // "TRUE" enables it, while "1" or a missing key leaves the request's default.
        val useCacheAfterFailFlag =
            paramsModel?.get("LAYOUT_PROTOCOL_USE_CACHE_AFTER_FAIL")
        if (useCacheAfterFailFlag?.toBoolean() == true) {
            netRequest.isUseCacheAfterNetRequestFail = true
        }
        // The track key is copied only when the key exists, so a key that is present but has no
        // value still overwrites requestTrackKey with null.
        if (paramsModel?.containsKey("NetRequest-Track-Key") == true) {
            netRequest.requestTrackKey =
                paramsModel.get("NetRequest-Track-Key")
        }
        // The unchecked cast throws if ServiceManager has no NetService registered, instead of
        // failing quietly.
        val netService = ServiceManager.get(NetService::class.java) as NetService
        return netService.enqueue(netRequest)
    }

    /**
     * 加载额外层协议
     *
     * @param paramsModel
     * @param netDataListener
     */
    override fun loadExtraPage(
        paramsModel: ParamsModel?,
        netDataListener: NetDataListener
    ) {
        // Unlike loadPage, the response class is fixed to PageProtocolResponse, and the result
        // goes only to netDataListener.
        val iMTOPDataObject = getPageProtocolRequest(paramsModel)
        val netRequest = NetRequest(iMTOPDataObject, PageProtocolResponse::class.java)
        val useCacheAfterFailFlag =
            paramsModel?.get("LAYOUT_PROTOCOL_USE_CACHE_AFTER_FAIL")
        if (useCacheAfterFailFlag?.toBoolean() == true) {
            netRequest.isUseCacheAfterNetRequestFail = true
        }
        if (paramsModel?.containsKey("NetRequest-Track-Key") == true) {
            netRequest.requestTrackKey = paramsModel["NetRequest-Track-Key"]
        }
        val netService = ServiceManager.get(NetService::class.java) as NetService
        netService.asynConnect(netRequest, netDataListener)
    }

    /**
     * Same request building as the LiveData overload, but the result is delivered to
     * netDataListener through asynConnect.
     */
    override fun loadPage(
        paramsModel: ParamsModel?,
        netDataListener: NetDataListener,
        responseClass: Class<out PageProtocolResponse>
    ) {
        val iMTOPDataObject = getPageProtocolRequest(paramsModel)
        val netRequest = NetRequest(iMTOPDataObject, responseClass)
        val useCacheAfterFailFlag =
            paramsModel?.get("LAYOUT_PROTOCOL_USE_CACHE_AFTER_FAIL")
        if (useCacheAfterFailFlag?.toBoolean() == true) {
            netRequest.isUseCacheAfterNetRequestFail = true
        }
        if (paramsModel?.containsKey("NetRequest-Track-Key") == true) {
            netRequest.requestTrackKey = paramsModel["NetRequest-Track-Key"]
        }
        val netService = ServiceManager.get(NetService::class.java) as NetService
        netService.asynConnect(netRequest, netDataListener)
    }

    override fun loadPageStream(
        paramsModel: ParamsModel?,
        dataListener: IDataListener
    ) {
        // Uses the stream request type, so the server answers in chunks instead of one response.
        val iMTOPDataObject = getPageProtocolSSRRequest(paramsModel)
        // Each chunk is expected to decode as StreamResponse; chunks of any other type fall
        // through the when below and are ignored.
        val netRequest = NetRequest(iMTOPDataObject, StreamResponse::class.java)
        val useCacheAfterFailFlag =
            paramsModel?.get("LAYOUT_PROTOCOL_USE_CACHE_AFTER_FAIL")
        if (useCacheAfterFailFlag?.toBoolean() == true) {
            netRequest.isUseCacheAfterNetRequestFail = true
        }
        if (paramsModel?.containsKey("NetRequest-Track-Key") == true) {
            netRequest.requestTrackKey =
                paramsModel["NetRequest-Track-Key"]
        }
        val netService = ServiceManager.get(NetService::class.java) as NetService
        netService.asyncStreamConnect(netRequest, object : NetStreamDataListener {
            override fun onReceiveData(streamDataResult: NetStreamDataResult?) {
                try {
                    when (val resultData = streamDataResult?.data) {
                        is StreamResponse -> {
                            val streamData = resultData.data
                            // A chunk counts as a success only when both its type and its data are
                            // non-empty strings.
                            if (streamData != null && !streamData.type.isNullOrEmpty() && !streamData.data.isNullOrEmpty()) {
                                // A "pageProtocol" chunk is parsed straight into PageProtocol and
                                // handed over whole.
                                if (streamData.type == "pageProtocol") {
                                    val pageProtocol = com.alibaba.fastjson.JSON.parseObject(
                                        streamData.data, PageProtocol::class.java
                                    )
                                    dataListener.onPageProtocolSucceed(pageProtocol)
                                } else if (streamData != null && streamData.type == "componentData" && !streamData.name.isNullOrEmpty()) {
                                    val componentData = com.alibaba.fastjson.JSON.parseObject(
                                        streamData.data
                                    )
                                    dataListener.onComponentDataSucceed(streamData.name!!, componentData)
                                }
                            } else {
                                // For incomplete chunks, success "false" on a named componentData
                                // chunk reports that component as failed, for example type
                                // "componentData", name "banner", empty data gives
                                // onComponentDataFailed("banner"). A missing payload reports a
                                // stream failure with count 0, and any other incomplete chunk is
                                // ignored.
                                if (streamData?.success == "false") {
                                    if (streamData.type == "componentData" && !streamData.name.isNullOrEmpty()) {
                                        dataListener.onComponentDataFailed(streamData.name!!)
                                    }
                                } else if (streamData == null) {
                                    dataListener.onStreamRequestFailed(
                                        0,
                                        "data is empty"
                                    )
                                }
                            }
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    // A parse or listener exception in one chunk is turned into a stream failure
                    // with count 0 and the exception message.
                    dataListener.onStreamRequestFailed(
                        0,
                        e.message
                    )
                }
            }

            // Passes the number of chunks received before the error, plus the whole error event
            // serialised as JSON for the message.
            override fun onError(netStreamErrorEvent: NetStreamErrorEvent?, requestId: String?) {
                dataListener.onStreamRequestFailed(
                    netStreamErrorEvent?.receivedDataCounts,
                    JSON.toJSONString(netStreamErrorEvent)
                )
            }

            // Reports completion with the number of chunks received, which may be null when the
            // event is null.
            override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                dataListener.onStreamRequestFinished(finishEvent?.receivedDataCounts)
            }
        })
    }

    /**
     * sceneName wins over sceneCode when both are present, and either one ends up in the request's
     * sceneName field. The whole ParamsModel is also serialised into param, so the scene value is
     * sent twice.
     */
    protected open fun getPageProtocolRequest(paramsModel: ParamsModel?): IMTOPDataObject {
        val pageProtocolRequest = PageProtocolRequest()
        if (paramsModel?.containsKey("sceneName") == true) {
            pageProtocolRequest.sceneName = paramsModel["sceneName"]
        } else if (paramsModel?.containsKey("sceneCode") == true) {
            pageProtocolRequest.sceneName = paramsModel["sceneCode"]
        }
        pageProtocolRequest.param = JSON.toJSONString(paramsModel)
        // The gray flag follows the SDK debug setting rather than anything in paramsModel.
        pageProtocolRequest.isGray = AliSettings.TAO_SDK_DEBUG
        return pageProtocolRequest
    }

    /**
     * Mirrors getPageProtocolRequest field by field for the stream request type; a change to one
     * usually belongs in the other.
     */
    protected open fun getPageProtocolSSRRequest(paramsModel: ParamsModel?): IMTOPDataObject {
        val pageProtocolSSRRequest = PageProtocolStreamRequest()
        if (paramsModel?.containsKey("sceneName") == true) {
            pageProtocolSSRRequest.sceneName = paramsModel["sceneName"]
        } else if (paramsModel?.containsKey("sceneCode") == true) {
            pageProtocolSSRRequest.sceneName = paramsModel["sceneCode"]
        }
        pageProtocolSSRRequest.param = JSON.toJSONString(paramsModel)
        pageProtocolSSRRequest.isGray = AliSettings.TAO_SDK_DEBUG
        return pageProtocolSSRRequest
    }

    /**
     * Without an API_NAME, no request is sent and the caller gets a MutableLiveData that this
     * method never fills.
     */
    override fun loadComponent(request: ComponentDataRequest?): LiveData<NetResult> {
        return if (request?.API_NAME == null) {
            val livedata = MutableLiveData<NetResult>()
            livedata
        } else {
            val netRequest = NetRequest(request, JSONObject::class.java)
            // Only the exact lowercase "post" switches to POST; any other value, including "POST",
            // keeps the default method.
            if ("post" == request.methodType) {
                netRequest.isMethodPost = true
            }
            val netService = ServiceManager.get(NetService::class.java) as NetService
            netService.enqueue(netRequest)
        }
    }

    /**
     * When API_NAME is missing, nothing is sent and netDataListener is never called, so callers
     * must not wait on it.
     */
    override fun loadComponent(
        componentModel: ComponentModel,
        request: ComponentDataRequest?,
        netDataListener: NetDataListener
    ) {
        if (request?.API_NAME != null) {
            val netRequest = NetRequest(request, JSONObject::class.java)
            if ("post" == request.methodType) {
                netRequest.isMethodPost = true
            }
            val netService = ServiceManager.get(NetService::class.java) as NetService
            netService.asynConnect(netRequest, netDataListener)
        }
    }


    /**
     * The memory map is filled before the slower containerCache write, so later reads of the same
     * key can hit memory first. The key is cacheKey plus the page name; for example, cacheKey
     * "home_" and pageName "index" give "home_index".
     */
    override fun writePageToCache(pageProtocol: PageProtocol) {
        AliThreadPool.instance().runTaskInBackground { CyberLog.d("cyberCache writePageToCache: cacheKey $cacheKey")
            PreProcessManager.protocolMemoryMap.put("$cacheKey${pageModel.pageName}", pageProtocol)
            CyberLog.d("cyberCache writePageToCache: $cacheKey${pageModel.pageName}")
            containerCache.putString(cacheKey + pageModel.pageName, JSON.toJSONString(pageProtocol))}
    }

    /**
     * Stored under extraPageName; no read method in this class builds that key, since the page
     * reads use pageName.
     */
    override fun writeExtraPageToCache(pageProtocol: PageProtocol) {
        AliThreadPool.instance().runTaskInBackground {  CyberLog.d("writePageToCache: cacheKey $cacheKey")
            PreProcessManager.protocolMemoryMap.put(cacheKey + pageModel.extraPageName, pageProtocol)
            containerCache.putString(cacheKey + pageModel.extraPageName, JSON.toJSONString(pageProtocol))}
    }

    /**
     * This variant skips the memory map and always reads containerCache on a background thread; it
     * posts only a non-empty string, so a miss leaves the LiveData without a value.
     */
    override fun loadPageFromCache(): LiveData<PageProtocol> {
        val data = MutableLiveData<PageProtocol>()
        AliThreadPool.instance().runTaskInBackground { containerCache.getString(cacheKey + pageModel.pageName)?.let {
            if (it.isNotEmpty()) {
                val pageProtocol = com.alibaba.fastjson.JSON.parseObject(it, PageProtocol::class.java)
                data.postValue(pageProtocol)
            }
        }
            CyberLog.d("onCacheRead: " +pageModel.pageName)
        }
        return data
    }

    /**
     * 基于多线程切换，从缓存中加载数据
     *
     * @param callback
     */
    override fun loadPageFromCache(callback: (pageProtocol: PageProtocol?) -> Unit) {
        // On a memory hit the callback runs synchronously on the caller's thread; otherwise it
        // runs later on a background thread, so callers must handle both.
        val pageProtocol = PreProcessManager.protocolMemoryMap[cacheKey + pageModel.pageName]
        if (pageProtocol != null) {
            callback.invoke(pageProtocol)
        } else {
            // A missing entry and an empty string both reach the callback as null, so the callback
            // is invoked exactly once per call.
            AliThreadPool.instance().runTaskInBackground { containerCache.getString(cacheKey + pageModel.pageName)?.let { if(it.length > 0){
                val cachedProtocol = JSON.parseObject(it, PageProtocol::class.java)
                callback.invoke(cachedProtocol)
            } else {
                callback.invoke(null)
            } }?: callback.invoke(null)
                CyberLog.d("onCacheRead: " +pageModel.pageName)
            }

        }
    }

    /**
     * Memory is written before containerCache, matching the page write order, so
     * loadComponentFromCache can find data before the persistent write ends.
     */
    override fun writeComponentToCache(componentName: String, data: JSONObject) {
        AliThreadPool.instance().runTaskInBackground { PreProcessManager.componentMemoryMap.put(cacheKey + componentName, data)
            CyberLog.d("writeComponentToCache cacheKey $cacheKey $componentName data length ")
            containerCache.putJSONObject(cacheKey + componentName, data) }
    }

    /**
     * Reads memory only and synchronously, so it returns null until a write or preload has filled
     * the map in this process.
     */
    override fun loadCacheFromMemory(componentName: String): JSONObject? {
        return PreProcessManager.componentMemoryMap[cacheKey + componentName]
    }

    /**
     * A null or empty prefix, or a null protocol, answers null at once on the caller's thread;
     * every other path answers on a background thread.
     */
    override fun loadCacheFromAssert(componentProtocol: ComponentProtocol?, prefix: String?, callback: (JSONObject?) -> Unit){
        if (prefix.isNullOrEmpty() || componentProtocol == null) {
            callback.invoke(null)
            return
        }
        AliThreadPool.instance().runTaskInBackground {
            val assetManager: AssetManager = AppUtil.getApplication().assets
            var fileString = ""
            try {
                // The asset path is prefix, then the component id, then ".json"; for example,
                // prefix "comp" and id "banner" open "comp/banner.json".
                val `is`: InputStream = assetManager.open("${prefix}/${componentProtocol?.id}.json")
                fileString = IOUtils.readFromInputStream(`is`)
            } catch (e: IOException) {
                CyberLog.e(e.toString())
            }
            // A missing or unreadable file leaves fileString empty, which is reported to the
            // callback as null.
            if (fileString.isEmpty()) {
                callback.invoke(null)
            } else {
                var componentData: JSONObject? = null
                // Malformed JSON is logged and reported as null, so the callback always runs once
                // whatever the file holds.
                try {
                    componentData = JSONObject.parseObject(fileString)
                } catch (e: Exception) {
                    CyberLog.e(e.toString())
                }
                callback.invoke(componentData)
            }
        }
    }

    override fun loadComponentFromCache(
        componentName: String,
        callback: (componentProtocol: JSONObject?) -> Unit
    ) {
        // A memory hit is delivered synchronously; a miss reads containerCache in the background,
        // where an empty JSONObject is treated as a miss and reported as null.
        val componentData = PreProcessManager.componentMemoryMap[cacheKey + componentName]
        if (PreProcessManager.componentMemoryMap[cacheKey + componentName] != null) {
            CyberLog.d("onCacheRead from memory: cacheKey $cacheKey $componentName")
            callback.invoke(componentData)
        } else {
            AliThreadPool.instance().runTaskInBackground { CyberLog.d("onCacheRead: cacheKey $cacheKey $componentName")
                containerCache.getJsonObject(cacheKey + componentName)?.let {
                    if (!it.isEmpty()) {
                        callback.invoke(it)
                    } else {
                        callback.invoke(null)
                    }
                } ?: callback.invoke(null)
            }

        }
    }

}
