/*
 * Declares reads, writes and removals of cache entries by String key, each read, write and removal
 * in a direct form and a form that answers through an optional callback, plus clear and
 * clearMemory. The result of every read is nullable. Only getString and getJsonObject let the
 * caller leave out the default.
 */
package com.alibaba.wireless.cyber.repository

import com.alibaba.fastjson.JSONObject

/**
 * A cyber page's key-value cache (page protocols and component data): a read of an absent key
 * gives the default value; the async forms answer through their callback.
 */
interface ILocalCache {

    /**
     * When the caller gives no default, the default is null, so an absent key reads as null.
     */
    fun getString(key: String, defaultValue: String? = null): String?

    fun getStringAsync(key: String, defaultValue: String?, callback: AsyncGetCallback<String>?)

    fun getJsonObject(key: String, defaultValue: JSONObject? = null): JSONObject?

    fun getJsonObjectAsync(key: String, defaultValue: JSONObject?, callback: AsyncGetCallback<JSONObject>?)

    /**
     * The number and boolean reads have no default value, so each caller must pass one, and null
     * is allowed.
     */
    fun getLong(key: String, defaultValue: Long?): Long?

    fun getInt(key: String, defaultValue: Int?): Int?

    fun getBoolean(key: String, defaultValue: Boolean?): Boolean?

    fun putJSONObject(key: String, value: JSONObject?)

    fun putJSONObjectAsync(key: String, value: JSONObject?, callback: AsyncPutCallback?)

    fun putString(key: String, value: String?)

    fun putStringAsync(key: String, value: String?, callback: AsyncPutCallback?)

    /**
     * The number and boolean writes take non-null values, while the string and JSON writes accept
     * null.
     */
    fun putLong(key: String, value: Long)

    fun putInt(key: String, value: Int)

    fun putBoolean(key: String, value: Boolean)

    fun remove(key: String)

    fun removeAsync(key: String, callback: AsyncRemoveCallback?)

    fun clear()

    fun clearMemory()

    /**
     * Each callback gets the key back with its result, so one callback object can serve requests
     * for several keys.
     */
    interface AsyncGetCallback<T> {
        fun onGet(key: String, value: T?)
    }

    interface AsyncPutCallback {
        fun onPut(key: String, isSuccess: Boolean)
    }

    interface AsyncRemoveCallback {
        fun onRemove(key: String, isSuccess: Boolean)
    }
}
