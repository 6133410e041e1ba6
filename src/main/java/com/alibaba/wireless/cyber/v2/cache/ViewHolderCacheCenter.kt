package com.alibaba.wireless.cyber.v2.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Pool of reusable view holder resources grouped by an integer key. Each entry is handed out once.
 */
class ViewHolderCacheCenter {

    private val viewHolderCacheMap = ConcurrentHashMap<Int, CopyOnWriteArrayList<ViewHolderCacheResource>>()

    fun putViewHolderCache(key: Int, viewHolderCacheResource : ViewHolderCacheResource) {
        var list = viewHolderCacheMap[key]
        if (list == null) {
            list = CopyOnWriteArrayList()
            viewHolderCacheMap[key] = list
        }
        list.add(viewHolderCacheResource)
    }

    /**
     * Returns the oldest entry for key and removes it. Returns null when the key has no entries.
     */
    fun getViewHolderCache(key: Int) : ViewHolderCacheResource? {
        val cache = viewHolderCacheMap[key] ?: return null
        val viewHolderCache = cache.firstOrNull { it != null }
        viewHolderCache ?: return null
        cache.remove(viewHolderCache)
        return viewHolderCache
    }

}
