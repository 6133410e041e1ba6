package com.alibaba.wireless.cbukmmcommon.search.filter

/** Whether one or several values of a filter group can be selected at once. */
enum class SelectMode {
    SINGLE_CHOICE,
    MULTIPLE_CHOICE
}
