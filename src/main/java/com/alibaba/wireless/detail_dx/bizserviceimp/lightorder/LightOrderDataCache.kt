/*
 * Process-wide pair of LRU caches, one for order data and one for selected-SKU data, each keyed by
 * offerId and holding up to 20 entries. Values are kept as JSON text and parsed on every read, so
 * each get returns a new JSONObject.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp.lightorder

import androidx.collection.LruCache
import com.alibaba.fastjson.JSONObject

object LightOrderDataCache {
    private const val MAX_SIZE = 20

    private val mOrderDataCache = LruCache<String, String>(MAX_SIZE)
    private val mSelectedSkuDataCache = LruCache<String, String>(MAX_SIZE)

    private fun putData(
        offerId: String?, data: JSONObject?,
        srcCache: LruCache<String, String> = mOrderDataCache
    ) {
        // Null offerId or null or empty data leaves any existing entry untouched; a repeated
        // offerId replaces its entry.
        if (offerId == null || data == null || data.isEmpty()) return
        srcCache.put(offerId, data.toString())
    }

    private fun getData(
        offerId: String?,
        srcCache: LruCache<String, String> = mOrderDataCache
    ): JSONObject? {
        // An empty key returns null without a lookup.
        if (offerId == null || "" == offerId) return null
        val orderData = srcCache[offerId]
        if (orderData != null) {
            return JSONObject.parseObject(orderData)
        }
        return null
    }

    fun putOrderData(offerId: String?, data: JSONObject?) {
        putData(offerId, data)
    }

    fun getOrderData(offerId: String?): JSONObject? {
        return getData(offerId)
    }

    fun putSelectedSkuData(offerId: String?, data: JSONObject?) {
        putData(offerId, data, mSelectedSkuDataCache)
    }

    fun getSelectedSkuData(offerId: String?): JSONObject? {
        return getData(offerId, mSelectedSkuDataCache)
    }
}
