/*
 * Groups compile-time string constants that identify component types, so callers compare
 * identifiers without repeating the literals.
 */
package com.alibaba.lite.search.common

object ComponentType {
    const val TAB = "tab"
    const val NAV_BAR = "tabnav"
    const val SN_FILTER = "image_search_highfrequency_filter"
    const val THREE_DROTATE = "3DRotate"
    //快搜浮标组件名
    const val QUICK_SEARCH_RESULT_FLOATING = "quick_search_result_floating"
    const val SEARCH_MERGE_SUPPLIER = "__list_search_merge_supplier"
}
