/*
 * Keeps one local cache per string key in a process-wide concurrent map; the cache is created on
 * first request and dropped when that key is cleared.
 */
package com.alibaba.wireless.cyber.cachepool

import com.alibaba.wireless.cyber.repository.CyberLocalCache
import com.alibaba.wireless.cyber.repository.ILocalCache
import java.util.concurrent.ConcurrentHashMap

/**
 * desc : Cyber容器Cache缓存池
 * 通过key对缓存分组
 */

object ContainerCachePool{
    private val map: MutableMap<String, ILocalCache> = ConcurrentHashMap()

    fun getContainerCache(key: String): ILocalCache? {
        return map[key]
    }

    /**
     * 获取缓存，不存在时新建
     */
    fun getOrPutNewCache(key: String): ILocalCache {
        val value = getContainerCache(key)

        if (value != null) {
            return value
        }

        val newCache = CyberLocalCache(key)
        // putIfAbsent returns the entry another thread stored first, so concurrent callers still
        // share one cache.
        return map.putIfAbsent(key, newCache) ?: newCache
    }

    fun clearContainerCache(key: String) {
        map.remove(key)
    }
}
