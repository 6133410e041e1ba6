/*
 * Bridges web-page storage calls to an app-private SharedPreferences file. execute sends the put,
 * remove and get actions to helpers that parse the JSON params, read its "key" field, and then
 * write, delete or read one string entry. A helper returns false without a callback when params
 * are null or have no key, and otherwise reports success through the callback. Any exception
 * thrown on the way is caught in execute, which reports an error to the callback and returns
 * false.
 */
package com.alibaba.lite.windvane.jsapi

import android.content.Context
import android.content.SharedPreferences
import android.taobao.windvane.jsbridge.WVCallBackContext

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.windvane.jsapi.JSAPIUtil
import com.alibaba.wireless.windvane.AliWvApiPlugin

class StorageHandler : AliWvApiPlugin() {
    companion object {
        private const val PREFERENCE_NAME = "h5_storage"
    }

    override fun execute(action: String?, params: String?, wvCallBackContext: WVCallBackContext): Boolean {
        try {
            when (action) {
                "put" -> {
                    return put(params, wvCallBackContext)
                }
                "remove" -> {
                    return remove(params, wvCallBackContext)
                }
                "get" -> {
                    return get(params, wvCallBackContext)
                }
                else -> Unit
            }
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
        // Unknown or null actions also land here, returning false with no callback made.
        return false
    }

    private fun get(params: String?, callback: WVCallBackContext): Boolean {
        if (params == null) {
            return false
        }
        val paramObj = JSON.parseObject(params)
        val key = paramObj.getString("key") ?: return false
        // A missing key and a stored empty string both come back as an empty "data" value, so the
        // page cannot tell them apart.
        val value = getSharedPreferences().getString(key, "") ?: ""
        val data = JSONObject()
        data.put("data", value)
        JSAPIUtil.callbackSuccess(callback, data)
        return true
    }

    private fun put(params: String?, callback: WVCallBackContext): Boolean {
        if (params == null) {
            return false
        }
        val paramObj = JSON.parseObject(params)
        val key = paramObj.getString("key") ?: return false
        // A missing value is stored as an empty string rather than rejected, so a put with only a
        // key still succeeds.
        val value = paramObj.getString("value") ?: ""
        getSharedPreferences().edit().let {
            it.putString(key, value)
            // apply commits in memory and writes to disk asynchronously, so success is reported
            // before the write is persisted.
            it.apply()
        }
        JSAPIUtil.callbackSucess(callback, null)
        return true
    }

    private fun remove(params: String?, callback: WVCallBackContext): Boolean {
        if (params == null) {
            return false
        }
        val paramObj = JSON.parseObject(params)
        val key = paramObj.getString("key") ?: return false
        getSharedPreferences().edit().let {
            it.remove(key)
            it.apply()
        }
        JSAPIUtil.callbackSucess(callback, null)
        return true
    }

    private fun getSharedPreferences(): SharedPreferences {
        // All three actions use this same preferences name, so a put is visible to a later get or
        // remove.
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    }
}
