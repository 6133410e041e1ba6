package com.alibaba.wireless.cbukmmcommon

/**
 * Turns a map of any keys and values into a String-to-String map (keys and values by toString();
 * a null value becomes ""). A null map gives null.
 */
fun convert2StringString(map: Map<Any, *>?): Map<String, String>? {
    if (map == null) return null
    val result = LinkedHashMap<String, String>()
    for ((key, value) in map) {
        result[key.toString()] = value?.toString() ?: ""
    }
    return result
}
