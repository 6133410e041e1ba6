/*
 * Hands out one shared ProtocolCache per biz string and creates it on first request. putIfAbsent
 * makes concurrent first callers for the same biz get the same instance.
 */
package com.alibaba.wireless.cyber.v2.cache

import java.util.concurrent.ConcurrentHashMap

object ProtocolCacheCenter {

    private val protocolCacheMap = ConcurrentHashMap<String, ProtocolCache>()

    operator fun get(biz: String) : ProtocolCache {
        if (!protocolCacheMap.containsKey(biz)) {
            val protocolCache = ProtocolCache(biz)
            return protocolCacheMap.putIfAbsent(biz, protocolCache) ?: protocolCache
        }
        return protocolCacheMap[biz]!!
    }

}
