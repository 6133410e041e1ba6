package com.alibaba.wireless.cbukmmcommon.search.filter

/** A filter bar built from the search answer: its kind, its value groups and its tracking. */
class Filter {
    var type: FilterType? = null
    var propertyValues: MutableList<PropertyValue> = mutableListOf()
    var trackInfo: TrackInfo? = null
}
