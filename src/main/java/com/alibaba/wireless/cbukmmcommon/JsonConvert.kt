package com.alibaba.wireless.cbukmmcommon

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Turns a map into a JSON object: keys by toString(), nested maps and lists (or arrays) into JSON,
 * strings, numbers and booleans as they are, null as JSON null, anything else as its text.
 */
fun toJsonObject(map: Map<*, *>): JsonObject =
    JsonObject(map.entries.associate { (key, value) -> key.toString() to toJsonElement(value) })

private fun toJsonElement(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> toJsonObject(value)
    is Iterable<*> -> JsonArray(value.map { toJsonElement(it) })
    is Array<*> -> JsonArray(value.map { toJsonElement(it) })
    else -> JsonPrimitive(value.toString())
}
