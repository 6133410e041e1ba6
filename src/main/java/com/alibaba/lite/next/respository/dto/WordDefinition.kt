package com.alibaba.lite.next.respository.dto

/**
 * Definition of a subscribed word, as the subscribe-word API sends it. The tab adapter turns it
 * back into JSON for the tab's param, which DataUtil and the sub-page factory read by these
 * same keys (a type of "business_opportunity_recommend" selects the business fragment).
 * Missing keys stay null, so they are left out of that JSON.
 */
data class WordDefinition(
    var home_channel_source: String? = null,
    var home_select_type: String? = null,
    var type: String? = null,
    var sub_scene: String? = null
)
