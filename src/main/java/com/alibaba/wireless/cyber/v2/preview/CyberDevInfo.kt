/*
 * An immutable record of one developer info entry.
 */
package com.alibaba.wireless.cyber.v2.preview

data class CyberDevInfo(
        val timestamp: Long?,
        val title: String,
        val info: List<Pair<String, String>>
)
