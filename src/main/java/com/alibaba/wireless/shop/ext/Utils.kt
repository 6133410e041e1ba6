package com.alibaba.wireless.shop.ext

/**
 * Results of shop-frame prefetches, keyed by the timestamp the prefetch was started with (the
 * shop page gets that stamp in its link and takes the result once). Only the latest few are kept.
 */
private const val MAX_PREFETCH_RESULTS = 5

private val prefetchResults = LinkedHashMap<Long, String?>()

fun putPrefetchResult(timestamp: Long, result: String?) {
    synchronized(prefetchResults) {
        prefetchResults[timestamp] = result
        while (prefetchResults.size > MAX_PREFETCH_RESULTS) {
            prefetchResults.remove(prefetchResults.keys.first())
        }
    }
}

/** Takes (and forgets) the prefetch result stored under timestamp, or null. */
fun takePrefetchResult(timestamp: Long): String? {
    synchronized(prefetchResults) {
        return prefetchResults.remove(timestamp)
    }
}
