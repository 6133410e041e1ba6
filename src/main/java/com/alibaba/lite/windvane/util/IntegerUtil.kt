/*
 * Parses an integer from text and returns a default instead of throwing.
 */
package com.alibaba.lite.windvane.util

object IntegerUtil {
    fun parseIntSafe(s: String?, defaultValue: Int): Int {
        return try {
            val str = s ?: ""
            var start = 0
            var end = str.length - 1
            var startTrimmed = false
            // Strips characters up to and including space from both ends, like trim. For example,
            // " 42 " parses to 42, while null, blank text or "4x" give the default.
            while (start <= end) {
                var trimmed = if (!startTrimmed) str[start] <= ' ' else str[end] <= ' '
                if (!startTrimmed) {
                    if (!trimmed) startTrimmed = true else start++
                } else {
                    if (!trimmed) break else end--
                }
            }
            Integer.parseInt(str.subSequence(start, end + 1).toString())
        } catch (t: Exception) {
            defaultValue
        }
    }
}
