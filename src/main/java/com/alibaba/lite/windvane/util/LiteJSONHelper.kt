/*
 * Wraps fastjson parsing and serialization so each conversion logs its error and returns null or a
 * partial result instead of throwing. The two serializers also report failures through
 * SLSReflect.log.
 */
package com.alibaba.lite.windvane.util

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.util.SLSReflect

object LiteJSONHelper {

    fun listFromJsonStr(data: String?) : List<Any>? {
        if (data == null) { return null }
        return try {
            val atlas = JSONArray.parseArray(data)
            // The ?. keeps a null parse result as null.
            atlas?.toList()
        } catch (t: Exception) {
            Log.e("LiteJSONHelper", "listFromJsonStr error", t)
            null
        }
    }

    fun jsonObjFromStr(data: String?) : Any? {
        if (data == null) { return null }
        return try {
            // The result type follows the text: a JSON object, an array or a plain value.
            JSONObject.parse(data)
        } catch (t: Exception) {
            Log.e("LiteJSONHelper", "jsonObjFromStr error", t)
            null
        }
    }

    fun modelFromStr(data: String?, clazz: Class<*>) : Any? {
        if (data == null) { return null }
        return try {
            JSON.parseObject(data, clazz)
        } catch (t: Exception) {
            Log.e("LiteJSONHelper", "modelFromStr error", t)
            null
        }
    }

    fun jsonStrFromModel(model: Any?): String? {
        if (model == null) return null
        return try {
            JSON.toJSONString(model)
        } catch (t: Exception) {
            // The reported method name is modelToJsonStr, which matches the Logcat message rather
            // than this function's name.
            SLSReflect.log("LiteJSONHelper", mapOf("method" to "modelToJsonStr", "modelClass" to model.javaClass.simpleName, "error" to t.toString()))
            Log.e("LiteJSONHelper", "modelToJsonStr error", t)
            null
        }
    }

    //转JsonStr
    fun jsonStrFromMap(data: Map<String, Any?>?): String? {
        if (data == null) {
            return null
        }
        return try {
            JSONObject(data).toJSONString()
        } catch (t: Exception) {

            SLSReflect.log("LiteJSONHelper", mapOf("method" to "jsonStrFromMap", "data" to data.toString(), "error" to t.toString()))
            Log.e("LiteJSONHelper", "jsonStrFromMap error", t)
            null
        }
    }

    fun mapFromJsonStr(data: String?): Map<String, Any?>? {
        if (data == null) {
            return null
        }
        return try {
            // A null parse result makes !! throw, which is caught, so such input returns null just
            // like malformed text.
            JSONObject.parseObject(data)!!.toMap()
        } catch (t: Exception) {

            Log.e("LiteJSONHelper", "mapFromJsonStr error", t)
            null
        }
    }

    fun stringMapFromJsonStr(data: String?): Map<String, String>? {
        if (data == null) return null
        val dic = mutableMapOf<String, String>()
        try {
            val json = JSONObject.parseObject(data)
            // Unlike the functions above, a non-null input never yields null. Bad JSON returns an
            // empty map, and a failure mid-loop keeps the keys copied so far. getString turns
            // non-string values into their text.
            json.keys.forEach {
                dic[it] = json.getString(it)
            }
        } catch (t: Exception) {
            Log.e("LiteJSONHelper", "stringMapFromJsonStr error", t)
        }
        return dic.toMap()
    }

    fun stringMapFromJsonObj(data: JSONObject?): Map<String, String>? {
        if (data == null) return null
        val dic = mutableMapOf<String, String>()
        try {
            // Same copying as stringMapFromJsonStr without the parse step; an error still returns
            // the entries copied before it.
            data.keys.forEach {
                dic[it] = data.getString(it)
            }
        } catch (t: Exception) {
            Log.e("LiteJSONHelper", "stringMapFromJsonObj error", t)
        }
        return dic.toMap()
    }
}
