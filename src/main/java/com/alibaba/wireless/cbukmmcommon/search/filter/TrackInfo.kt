package com.alibaba.wireless.cbukmmcommon.search.filter

/** The tracking of a filter bar: its expose and click data and the ids and spm read from them. */
class TrackInfo {
    var expoData: String? = null
    var clickData: String? = null
    var traceId: String? = null
    var pageId: String? = null
    var spmc: String? = null
    var spm: String? = null
}
