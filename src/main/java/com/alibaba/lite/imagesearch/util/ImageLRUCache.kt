/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by string. The least recently used
 * entries are evicted once their total byte size passes an eighth of the heap limit.
 */
package com.alibaba.lite.imagesearch.util

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.LruCache

/**
 * 图片缓存
 */
object ImageLRUCache {
    /**
     * For example, a 256 MB heap limit gives a 32 MB cache bound.
     */
    var maxMemory: Int = Runtime.getRuntime().maxMemory().toInt()
    /**
     * sizeOf counts each entry by its bitmap byte count, so this bounds the bytes held.
     */
    var cacheSize: Int = maxMemory / 8
    var bitmapCache: LruCache<String, Bitmap> =
        object : LruCache<String, Bitmap>(cacheSize) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
        }

    /**
     * Null bitmaps are silently ignored, since LruCache rejects null values.
     */
    fun putBitmap(cacheKey: String, bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        bitmapCache.put(cacheKey, bitmap)
    }

    fun getBitmapFromCache(cacheKey: String?): Bitmap? {
        // Null or empty keys return null without querying the cache.
        if (TextUtils.isEmpty(cacheKey)) {
            return null
        }
        return bitmapCache.get(cacheKey)
    }

    fun removeBitmapFromCache(cacheKey: String) {
        if (bitmapCache.get(cacheKey) == null) {
            return
        }
        bitmapCache.remove(cacheKey)
    }
}
