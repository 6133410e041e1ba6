/*
 * Keeps two in-memory LRU caches keyed by offer id, one for order data and one for selected SKU
 * data, each holding at most 20 entries. Objects are stored as their JSON string and parsed into a
 * new JSONObject on every read, so a caller's later changes to an object never reach the stored
 * copy.
 */
package com.alibaba.wireless.detail_ng.utils.cache

import androidx.collection.LruCache

import com.alibaba.fastjson.JSONObject

/**
 * 极简下单数据缓存
 */
object LightOrderDataCache {

    private const val MAX_SIZE = 20
    private val mOrderDataCache = LruCache<String, String>(MAX_SIZE)
    private val mSelectedSkuDataCache = LruCache<String, String>(MAX_SIZE)

    private fun putData(
        offerId: String?,
        data: JSONObject?,
        srcCache: LruCache<String, String> = mOrderDataCache,
    ) {
        // A null id, null data or an empty object is ignored and the cache stays unchanged.
        if (null == offerId || null == data || data.isEmpty()) return
        srcCache.put(offerId, data.toString())
    }

    private fun getData(
        offerId: String?,
        srcCache: LruCache<String, String> = mOrderDataCache,
    ): JSONObject? {
        // An empty id returns null without a cache lookup.
        if (null == offerId || "" == offerId) return null
        val value: String = srcCache.get(offerId) ?: return null
        return JSONObject.parseObject(value)
    }

    fun putOrderData(offerId: String?, data: JSONObject?) {
        putData(offerId, data)
    }

    fun getOrderData(offerId: String?): JSONObject? = getData(offerId)

    fun putSelectedSkuData(offerId: String?, data: JSONObject?) {
        putData(offerId, data, mSelectedSkuDataCache)
    }

    fun getSelectedSkuData(offerId: String?): JSONObject? {
        return getData(offerId, mSelectedSkuDataCache)
    }
}
