/*
 * Passes a ViewCacheResource from a producer to a consumer by subBiz, whichever side arrives
 * first. get takes a waiting resource or parks its callback, and set delivers to a parked callback
 * or stores the resource. A matched entry is removed, so it is used once, and an unmatched one is
 * replaced by a later call for the same key. Callbacks run directly on the main thread; from other
 * threads they are posted to the front of Handler_'s queue.
 */
package com.alibaba.wireless.cyber.v2.cache

import com.alibaba.wireless.util.Handler_

class ViewCache {

    private val viewCacheMap = HashMap<String, ViewCacheResource>()
    private val viewCacheCallbackMap = HashMap<String, ((ViewCacheResource) -> Unit)>()

    fun get(subBiz: String, callback: (ViewCacheResource) -> Unit) {
        // Holding the lock on this makes the check and store in get and set atomic, so a resource
        // and a callback for one key are never both left waiting.
        synchronized(this) {
            if (viewCacheMap.containsKey(subBiz)) {
                val viewCacheResource = viewCacheMap.remove(subBiz)
                if (null != viewCacheResource) {
                    if (CyberRenderThreadPool.isMainThread()) {
                        callback(viewCacheResource)
                    } else {
                        Handler_.getInstance().postAtFrontOfQueue {
                            callback(viewCacheResource)
                        }
                    }
                }
            } else {
                viewCacheCallbackMap[subBiz] = callback
            }
        }
    }

    fun set(subBiz: String, viewCacheResource: ViewCacheResource) {
        synchronized(this) {
            if (viewCacheCallbackMap.containsKey(subBiz)) {
                val callback = viewCacheCallbackMap.remove(subBiz)
                if (null != callback) {
                    if (CyberRenderThreadPool.isMainThread()) {
                        callback(viewCacheResource)
                    } else {
                        Handler_.getInstance().postAtFrontOfQueue {
                            callback(viewCacheResource)
                        }
                    }
                }
            } else {
                viewCacheMap[subBiz] = viewCacheResource
            }
        }
    }

    /**
     * Drops a parked callback, so a later set stores its resource instead of delivering it. A
     * stored resource stays in place.
     */
    fun recycle(subBiz: String) {
        synchronized(this) {
            val callback = viewCacheCallbackMap.remove(subBiz)
        }
    }

}
