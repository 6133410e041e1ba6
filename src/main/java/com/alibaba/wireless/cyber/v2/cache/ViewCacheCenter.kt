/*
 * Hands out one shared ViewCache per biz string and creates it on first request. putIfAbsent keeps
 * concurrent first callers on the same instance.
 */
package com.alibaba.wireless.cyber.v2.cache

import java.util.concurrent.ConcurrentHashMap

object ViewCacheCenter {

    private val viewCacheMap = ConcurrentHashMap<String, ViewCache>()

    operator fun get(biz: String) : ViewCache {
        if (!viewCacheMap.containsKey(biz)) {
            val viewCache = ViewCache()
            return viewCacheMap.putIfAbsent(biz, viewCache) ?: viewCache
        }
        return viewCacheMap[biz]!!
    }

}
