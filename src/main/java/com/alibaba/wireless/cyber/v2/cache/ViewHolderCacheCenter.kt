/*
 * Pools ViewHolderCacheResource entries in a thread-safe list for each integer key. put appends an
 * entry; get removes and returns the first entry, or null when the key has none.
 */
package com.alibaba.wireless.cyber.v2.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ViewHolderCacheCenter {

    private val viewHolderCacheMap = ConcurrentHashMap<Int, CopyOnWriteArrayList<ViewHolderCacheResource>>()

    fun putViewHolderCache(key: Int, viewHolderCacheResource : ViewHolderCacheResource) {
        var list = viewHolderCacheMap[key]
        if (list == null) {
            list = CopyOnWriteArrayList()
            // If another thread registered a list for this key first, putIfAbsent returns that
            // list and the entry is added to it.
            list = viewHolderCacheMap.putIfAbsent(key, list) ?: list
        }
        list.add(viewHolderCacheResource)
    }

    fun getViewHolderCache(key: Int) : ViewHolderCacheResource? {
        val cache = viewHolderCacheMap[key] ?: return null
        var viewHolderCache = cache.firstOrNull { it != null }
        // remove fails when another thread has already taken the same entry, so the loop retries
        // with the new first element until it removes one or the list is empty.
        while (viewHolderCache != null && !cache.remove(viewHolderCache)) {
            viewHolderCache = cache.firstOrNull { it != null }
        }
        return viewHolderCache
    }

}
