/*
 * Wraps a floating-sheet event message, and the companion holds the two state names.
 */
package com.alibaba.lite.search.minisearch

/**
 * 对外暴露浮层事件
 */
class MiniSearchEvent(val msg: String) {
    companion object {
        const val NEAR_FULL = "NEAR_FULL"
        const val FULL = "FULL"
    }
}
