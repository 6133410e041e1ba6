/*
 * Gets offer detail data for a callback from one of three sources: the page data cache, the
 * "searchOD" or "staticOD" scene cache pools, or a gateway request. Each fetch task's progress is
 * stored in a shared concurrent map, keyed by the task's fetch id, as prefetching, succeeded,
 * discarded or completed. Callers use discard, complete and clear to change that state, and use
 * the query methods to read it. A task that is marked discarded before its result arrives never
 * reaches the callback.
 */
package com.alibaba.wireless.detail_dx.prefetch

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail.core.monitor.ODPerformanceMonitor
import com.alibaba.wireless.detail.core.net.DataFetcher
import com.alibaba.wireless.detail_dx.gateway.Gateway
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.jarvan4.cache.CacheItem
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager
import com.alibaba.wireless.jarvan4.cache.SceneCachePool
import com.alibaba.wireless.mediadetail.PageDataCache
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.Handler_
import com.taobao.application.common.ApmManager
import java.util.concurrent.ConcurrentHashMap
import mtopsdk.mtop.domain.MtopResponse

object ODDataPreFetcher {

    /**
     * prefetching
     */
    private const val STATE_PREFETCHING = 0
    /**
     * prefetch succeed
     */
    private const val STATE_SUCCEED = 1
    /**
     * prefetch discarded
     */
    private const val STATE_DISCARDED = 2
    /**
     * prefetch completed
     */
    private const val STATE_COMPLETED = 3

    /**
     * Maps a fetch task id to its state constant. A missing entry means no state, so every state
     * query returns false for it.
     */
    private val states = ConcurrentHashMap<Int, Int>()

    /**
     * Does nothing if the offerId is empty or the callback is null. Valid page cache data is used
     * first, and static data is the fallback.
     */
    fun start(offerId: String?, task: IDataFetchTask?, callback: DataFetcher.RequestCallback<DXOfferDetailData>?) {
        if (TextUtils.isEmpty(offerId) || callback == null) {
            return
        }
        if (PageDataCache.hasValidDataCache(offerId)) {
            requestCacheData(offerId!!, task, callback)
        } else {
            requestStaticData(offerId!!, task, callback)
        }
    }

    /**
     * Reads the data at once, but the state change and the callback happen later inside the task
     * posted to Handler_.
     */
    private fun requestCacheData(offerId: String, task: IDataFetchTask?, callback: DataFetcher.RequestCallback<DXOfferDetailData>?) {
        if (isState(task, STATE_DISCARDED)) {
            return
        }
        val data = PageDataCache.getPageData(offerId)
        data.dataFrom = "local"
        ODPerformanceMonitor.getInstance().setMethod("useLocalCache")
        val response = PageDataCache.getResponse(offerId)
        Handler_.getInstance().post {
            setStateInternal(task, STATE_SUCCEED)
            callback?.onUIDataArrive(data, response)
        }
    }

    private fun requestStaticData(offerId: String, task: IDataFetchTask?, callback: DataFetcher.RequestCallback<DXOfferDetailData>?) {
        // 1、先从缓存读取，如果缓存中有直接使用缓存
        if (hasCachedStaticData(offerId)) {
            // Cached static data is delivered at once with preload set to true, and the task is
            // never marked as prefetching.
            processCachedStaticData(offerId, task, callback)
            return
        }

        // 2、无缓存则发起静态数据请求
        getRequestBuilder(offerId)
            .onSuccess {
                // Network results pass preload as false, so dataFrom becomes "prefetch".
                requestStaticDataSuccess(task, it.getModel(), callback, false)
            }
            .onFail {
                // On failure the task's entry is removed, so inPrefetching turns false and the
                // callback is never called.
                removeInternal(task)
            }
            .build().send()
        setStateInternal(task, STATE_PREFETCHING)
    }

    /**
     * Drops the result and the task's entry if the task was discarded while the data was loading,
     * or if the model is not a JSONObject. The reported delay is the time since navigation: a
     * navigation at 1000 ms and a call at 1250 ms sends 250 as "static_data". The callback gets an
     * empty MtopResponse.
     */
    private fun requestStaticDataSuccess(task: IDataFetchTask?, model: Any?, callback: DataFetcher.RequestCallback<DXOfferDetailData>?, preload: Boolean) {
        if (isState(task, STATE_DISCARDED)) {
            removeInternal(task)
            return
        }
        if (model is JSONObject) {
            setStateInternal(task, STATE_SUCCEED)
            val data: DXOfferDetailData = model.toJavaObject(DXOfferDetailData::class.java)
            data.dataFrom = if (preload) "preload" else "prefetch"
            val response = MtopResponse()
            val delay = System.currentTimeMillis() - ODPerformanceMonitor.getInstance().getNavTime()
            ODPerformanceMonitor.getInstance().setHitStatic(true)
            ODPerformanceMonitor.getInstance().sendPerformance("static_data", delay)
            callback?.onUIDataArrive(data, response)
        } else {
            removeInternal(task)
        }
    }

    /**
     * For "searchOD", the key being present is enough. For "staticOD", the cached item's data must
     * also be non-null.
     */
    fun hasCachedStaticData(offerId: String?): Boolean {
        if (TextUtils.isEmpty(offerId)) {
            return false
        }
        var cachePool: SceneCachePool? = SceneCacheManager.getInstance().getCachePool("searchOD")
        if (cachePool != null && cachePool.containsCache(offerId)) {
            return true
        }
        cachePool = SceneCacheManager.getInstance().getCachePool("staticOD")
        if (cachePool == null) {
            return false
        }
        return cachePool.containsCache(offerId) && cachePool.getCache(offerId).data != null
    }

    /**
     * Uses the same pool order as hasCachedStaticData, and moves on to "staticOD" only when
     * "searchOD" returns no item. Only JSONObject data is delivered. Anything else leaves the
     * callback uncalled and the state unchanged.
     */
    private fun processCachedStaticData(offerId: String, task: IDataFetchTask?, callback: DataFetcher.RequestCallback<DXOfferDetailData>?) {
        var cache: CacheItem? = null
        var cachePool: SceneCachePool? = SceneCacheManager.getInstance().getCachePool("searchOD")
        if (cachePool != null) {
            cache = cachePool.getCache(offerId)
        }
        if (cache == null) {
            cachePool = SceneCacheManager.getInstance().getCachePool("staticOD")
            if (cachePool == null) {
                return
            }
            cache = cachePool.getCache(offerId)
        }
        val cacheData = cache?.data
        if (cacheData is JSONObject) {
            ODPerformanceMonitor.getInstance().setMethod("prefetchStaticData")
            val activity = ApmManager.getTopActivity()
            DataTrack.getInstance().updatePageProperty(activity, "ODCacheSourceFrom", cache?.sourceFrom)
            requestStaticDataSuccess(task, cacheData, callback, true)
        }
    }

    /**
     * 是否处于预加载中
     */
    fun inPrefetching(task: IDataFetchTask?): Boolean {
        return isState(task, STATE_PREFETCHING)
    }

    fun isSucceed(task: IDataFetchTask?): Boolean {
        return isState(task, STATE_SUCCEED)
    }

    fun discard(task: IDataFetchTask?) {
        setStateInternal(task, STATE_DISCARDED)
    }

    /**
     * Marks the task completed unless it is still prefetching, so an in-flight request cannot be
     * marked completed. Any other state, or no state, is overwritten.
     */
    fun complete(task: IDataFetchTask?) {
        if (!isState(task, STATE_PREFETCHING)) {
            setStateInternal(task, STATE_COMPLETED)
        }
    }

    fun isCompleted(task: IDataFetchTask?): Boolean {
        return isState(task, STATE_COMPLETED)
    }

    fun clear(task: IDataFetchTask?) {
        removeInternal(task)
    }

    /**
     * The request body is just {"offerId": offerId}, sent to the cacheReadService of the
     * wireless-offer-cache function.
     */
    private fun getRequestBuilder(offerId: String): Gateway.Builder<MtopResponseData> {
        val params = JSONObject()
        offerId.let { params.put("offerId", it) }
        return Gateway.Builder<MtopResponseData>()
            .fcGroup("legacy-mbox")
            .fcName("wireless-offer-cache")
            .serviceName("cacheReadService")
            .response(MtopResponseData::class.java)
            .params(params)
    }

    /**
     * A null task is ignored, so a task-less start still delivers data but records no state.
     */
    private fun setStateInternal(key: IDataFetchTask?, state: Int) {
        if (key == null) {
            return
        }
        states[key.getFetchTaskId()] = state
    }

    private fun removeInternal(key: IDataFetchTask?) {
        if (key == null) {
            return
        }
        states.remove(key.getFetchTaskId())
    }

    /**
     * A null key, for example from a null task, counts as no match for any state.
     */
    private fun isState(key: Int?, state: Int): Boolean {
        if (key == null) {
            return false
        }
        val s = states[key]
        return s != null && s == state
    }

    private fun isState(task: IDataFetchTask?, state: Int): Boolean {
        val key = task?.getFetchTaskId()
        return isState(key, state)
    }

    private fun getMtopTraceId(responseData: MtopResponseData?): String {
        var mtopTraceId = ""
        responseData?.let { res ->
            res.data?.let { data ->
                (data as HashMap<*, *>)["headers"]?.let { header ->
                    if (header is HashMap<*, *>) {
                        header["x-eagleeye-id"]?.let { tId ->
                            mtopTraceId = tId.toString()
                        }
                    }
                }
            }
        }
        return mtopTraceId
    }
}
