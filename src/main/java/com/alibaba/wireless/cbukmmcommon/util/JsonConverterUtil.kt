package com.alibaba.wireless.cbukmmcommon.util

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Reads values out of parsed JSON without throwing. */
object JsonConverterUtil {
    /** The text of json[key] when it is a value (a string as it is, a number or boolean as text); "" for null, a missing key or an object. */
    fun getString(json: JsonElement?, key: String): String {
        val value = (json as? JsonObject)?.get(key)
        return if (value is JsonPrimitive && value !is JsonNull) value.content else ""
    }
}
