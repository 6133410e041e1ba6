/*
 * Reads values out of fastjson objects by dot-separated key paths and converts values into
 * JSONObject without throwing. getValueByKeyPath walks the path, and the typed getters cast its
 * result, falling back to false, 0 or null.
 */
package com.alibaba.wireless.detail_dx.util

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject

object ODJSONUtil {

    @JvmStatic
    fun isEmpty(obj: JSONObject?): Boolean {
        return obj == null || obj.isEmpty()
    }

    @JvmStatic
    fun isNotEmpty(obj: JSONObject?): Boolean {
        return !isEmpty(obj)
    }

    @JvmStatic
    fun getValueByKeyPath(jsonObject: JSONObject?, keyPath: String?): Any? {
        if (jsonObject == null || jsonObject.isEmpty()) return null
        if (keyPath == null || keyPath == "") return null
        // Segments index a JSONObject by name and a JSONArray by a digits-only position. For
        // {"a":{"b":[10,20]}}, "a.b.1" yields 20.
        val keyList = keyPath.split('.')
        var lastIndex = 0
        var nextObj: Any? = jsonObject
        // stop at the first segment that cannot be traversed
        for ((idx, key) in keyList.withIndex()) {
            nextObj = when {
                nextObj is JSONObject -> nextObj[key]
                // getOrNull gives null for an index past the end instead of throwing.
                nextObj is JSONArray && TextUtils.isDigitsOnly(key) -> nextObj.getOrNull(key.toInt())
                else -> break
            }
            lastIndex = idx
        }
        // A full walk ends with lastIndex equal to the final index. For "a.x.y" on {"a":{}}, x
        // gives null and y breaks at lastIndex 1, not 2, so the result is null.
        return if (lastIndex == keyList.lastIndex) nextObj else null
    }

    /**
     * A value of another type becomes null through the safe cast rather than throwing.
     */
    private inline fun <reified T> getValue(jsonObject: JSONObject?, keyPath: String?): T? {
        return getValueByKeyPath(jsonObject, keyPath) as? T
    }

    @JvmStatic
    fun getBoolean(jsonObject: JSONObject?, keyPath: String?): Boolean {
        return getValue<Boolean>(jsonObject, keyPath) ?: false
    }

    @JvmStatic
    fun getInteger(jsonObject: JSONObject?, keyPath: String?): Int {
        // Only values stored as Int count; a Long or the string "5" gives 0, the same as a missing
        // key.
        return getValue<Int>(jsonObject, keyPath) ?: 0
    }

    @JvmStatic
    fun parseObjectSafety(text: String): JSONObject? {
        return try {
            // Only JSONException is caught; it is mapped to null.
            JSONObject.parseObject(text)
        } catch (e: JSONException) {
            null
        }
    }

    @JvmStatic
    fun toJSONObject(any: Any?): JSONObject? {
        if (any == null) return null
        if (any is JSONObject) return any
        return try {
            // Objects that fastjson converts to something else, such as a list to a JSONArray,
            // give null.
            JSONObject.toJSON(any) as? JSONObject
        } catch (e: JSONException) {
            null
        }
    }

    @JvmStatic
    fun getString(jsonObject: JSONObject?, keyPath: String?): String? {
        return getValue(jsonObject, keyPath)
    }

    @JvmStatic
    fun getJSON(jsonObject: JSONObject?, keyPath: String?): JSONObject? {
        return getValue(jsonObject, keyPath)
    }

}
