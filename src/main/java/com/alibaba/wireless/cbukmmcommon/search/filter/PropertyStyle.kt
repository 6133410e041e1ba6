package com.alibaba.wireless.cbukmmcommon.search.filter

/** How a filter value is drawn: its display type (the answer's snDisType) and its icon. */
class PropertyStyle {
    var displayType: String? = null
    var icon: String? = null

    fun clone(): PropertyStyle = PropertyStyle().also {
        it.displayType = displayType
        it.icon = icon
    }
}
