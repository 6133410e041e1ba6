/*
 * Reads values out of fastjson trees by dotted key paths, and converts or parses input into a
 * JSONObject without throwing. getValueByKeyPath does the walking. The typed getters cast its
 * result and fall back to false, 0 or null when the stored type does not match.
 */
package com.alibaba.wireless.detail_ng.utils

import android.text.TextUtils

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject

object ODJSONUtil {

    @JvmStatic
    fun isEmpty(obj: JSONObject?) = obj == null || obj.isEmpty()

    @JvmStatic
    fun isNotEmpty(obj: JSONObject?) = isEmpty(obj).not()

    /**
     *	根据键路径获取值
     *  (json.obj1.obj2)
     */
    @JvmStatic
    fun getValueByKeyPath(jsonObject: JSONObject?, keyPath: String?): Any? {
        // A null or empty object, or a null or empty path, yields null.
        if (jsonObject == null || jsonObject.isEmpty() || keyPath == null || "" == keyPath) return null
        var currObject: Any? = jsonObject
        val keyPaths = keyPath.split('.')

        // 最后一个走通的下标
        var lastIdx = 0
        run loop@{
            // At each segment, a JSONObject is looked up by key, and a JSONArray is indexed when
            // the segment is all digits (getOrNull gives null when out of range). Anything else,
            // including a null reached earlier, stops the walk.
            keyPaths.forEachIndexed { i, key ->
                currObject = if (currObject is JSONObject) {
                    (currObject as JSONObject)[key]
                }
                else if (currObject is JSONArray && TextUtils.isDigitsOnly(key)) {
                    (currObject as JSONArray).getOrNull(key.toInt())
                } else {
                    return@loop
                }
                lastIdx = i
            }
        }
        // The value is returned only if every segment was consumed. For {"a":{"b":[1,2]}}, "a.b.1"
        // gives 2. For "a.c.d", "c" is null, the walk stops with lastIdx 1, not 2, and the result
        // is null.
        return if (lastIdx == keyPaths.lastIndex) currObject else null
    }

    inline private fun <reified T> getValue(jsonObject: JSONObject?, keyPath: String?): T? {
        return getValueByKeyPath(jsonObject, keyPath) as? T
    }

    @JvmStatic
    fun getBoolean(jsonObject: JSONObject?, keyPath: String?): Boolean {
        // Only a stored Boolean counts, so the string "true" gives false.
        return getValueByKeyPath(jsonObject, keyPath) as? Boolean ?: false
    }

    @JvmStatic
    fun getInteger(jsonObject: JSONObject?, keyPath: String?): Int {
        // Only a stored Int counts, so a Long or string value yields 0.
        return getValueByKeyPath(jsonObject, keyPath) as? Int ?: 0
    }

    @JvmStatic
    fun parseObjectSafety(text: String): JSONObject? {
        var json: JSONObject? = null
        try {
            // Text that makes fastjson throw JSONException gives null instead of an exception.
            json = JSONObject.parseObject(text)
        } catch (e: JSONException) {
        }
        return json
    }

    @JvmStatic
    fun toJSONObject(any: Any?): JSONObject? {
        if (any == null) return null
        if (any is JSONObject) return any
        return try {
            // A conversion result that is not a JSONObject, such as a JSONArray from a list, gives
            // null.
            JSONObject.toJSON(any) as? JSONObject
        } catch (e: JSONException) {
            null
        }
    }

    @JvmStatic
    fun getString(jsonObject: JSONObject?, keyPath: String?): String? {
        return getValueByKeyPath(jsonObject, keyPath) as? String
    }

    @JvmStatic
    fun getJSON(jsonObject: JSONObject?, keyPath: String?) = getValueByKeyPath(jsonObject, keyPath) as? JSONObject

}
