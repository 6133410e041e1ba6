/*
 * Adapts a ContainerCache named by the constructor key to the ILocalCache interface, forwarding
 * each read, write, removal and clear to that single instance. Synchronous getters return the
 * caller's default whenever the cache hands back null. Async methods relay the cache's reported
 * key and result to an optional callback; with a null callback the operation still runs but its
 * outcome is dropped.
 */
package com.alibaba.wireless.cyber.repository

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.container.cache.ContainerCache

/**
 * [ILocalCache] backed by a [ContainerCache] with the given key.
 */
class CyberLocalCache(key: String) : ILocalCache {

    /**
     * Shared by every method; its name comes from the constructor key, while each method's key
     * parameter selects an entry inside it.
     */
    private val containerCache = ContainerCache(key)

    override fun getString(key: String, defaultValue: String?): String? {
        // The Elvis fallback means a null from getAsObject yields defaultValue, e.g.
        // getString("a", "x") returns "x" when getAsObject returns null for "a".
        return containerCache.getAsObject<String>(key) ?: defaultValue
    }

    override fun getStringAsync(
        key: String,
        defaultValue: String?,
        callback: ILocalCache.AsyncGetCallback<String>?
    ) {
        // The value is fetched as Any and cast in the else branch, so a non-String stored under
        // this key throws ClassCastException inside the callback instead of falling back to
        // defaultValue.
        containerCache.getAsObjectAsync<Any>(key) { cacheKey, it ->
            callback?.apply {
                if (it == null) {
                    onGet(cacheKey, defaultValue)
                } else {
                    onGet(cacheKey, it as String)
                }
            }
        }
    }

    override fun getJsonObject(key: String, defaultValue: JSONObject?): JSONObject? {
        return containerCache.getAsObject<JSONObject>(key) ?: defaultValue
    }

    override fun getJsonObjectAsync(
        key: String,
        defaultValue: JSONObject?,
        callback: ILocalCache.AsyncGetCallback<JSONObject>?
    ) {
        // Same flow as getStringAsync, except a non-null value is cast to JSONObject.
        containerCache.getAsObjectAsync<Any>(key) { cacheKey, it ->
            callback?.apply {
                if (it == null) {
                    onGet(cacheKey, defaultValue)
                } else {
                    onGet(cacheKey, it as JSONObject)
                }
            }
        }
    }

    override fun getLong(key: String, defaultValue: Long?): Long? {
        return containerCache.getAsObject<Long>(key) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int?): Int? {
        return containerCache.getAsObject<Int>(key) ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean?): Boolean? {
        return containerCache.getAsObject<Boolean>(key) ?: defaultValue
    }

    override fun putJSONObject(key: String, value: JSONObject?) {
        containerCache.put(key, value)
    }

    override fun putJSONObjectAsync(key: String, value: JSONObject?, callback: ILocalCache.AsyncPutCallback?) {
        // The success flag and key reported by the cache are passed through unchanged.
        containerCache.putAsync(key, value) { cacheKey, isSuccess ->
            callback?.onPut(cacheKey, isSuccess)
        }
    }

    override fun putString(key: String, value: String?) {
        containerCache.put(key, value)
    }

    override fun putStringAsync(key: String, value: String?, callback: ILocalCache.AsyncPutCallback?) {
        containerCache.putAsync(key, value) { cacheKey, isSuccess ->
            callback?.onPut(cacheKey, isSuccess)
        }
    }

    override fun putLong(key: String, value: Long) {
        containerCache.put(key, value)
    }

    override fun putInt(key: String, value: Int) {
        containerCache.put(key, value)
    }

    override fun putBoolean(key: String, value: Boolean) {
        containerCache.put(key, value)
    }

    override fun remove(key: String) {
        containerCache.remove(key)
    }

    override fun removeAsync(key: String, callback: ILocalCache.AsyncRemoveCallback?) {
        containerCache.removeAsync(key) { cacheKey, isSuccess ->
            callback?.onRemove(cacheKey, isSuccess)
        }
    }

    override fun clear() {
        containerCache.clear()
    }

    override fun clearMemory() {
        containerCache.clearMemory()
    }
}
