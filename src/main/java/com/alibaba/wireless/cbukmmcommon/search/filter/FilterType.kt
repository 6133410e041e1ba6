package com.alibaba.wireless.cbukmmcommon.search.filter

/** Which filter bar a Filter feeds: the sort bar, or the filter panel on the right. */
enum class FilterType {
    SORT,
    RIGHT_FILTER
}
