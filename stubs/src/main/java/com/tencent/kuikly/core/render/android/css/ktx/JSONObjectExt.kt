// Stand-in for the Kuikly render SDK's JSON helpers: a JSONObject as a map (nested objects and arrays too).
package com.tencent.kuikly.core.render.android.css.ktx

import org.json.JSONArray
import org.json.JSONObject

/** Keys in the object's order; JSON null values are left out. */
fun JSONObject.toMap(): MutableMap<String, Any> {
    val out = LinkedHashMap<String, Any>()
    val it = keys()
    while (it.hasNext()) {
        val key = it.next()
        plain(opt(key))?.let { out[key] = it }
    }
    return out
}

fun JSONArray.toList(): MutableList<Any> {
    val out = ArrayList<Any>()
    for (i in 0 until length()) {
        plain(opt(i))?.let { out.add(it) }
    }
    return out
}

private fun plain(value: Any?): Any? = when (value) {
    null, JSONObject.NULL -> null
    is JSONObject -> value.toMap()
    is JSONArray -> value.toList()
    else -> value
}
