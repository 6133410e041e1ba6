/*
 * Describes one recommend-stream MTOP call: a fixed API name, version and flags, plus request
 * fields that default to one scene and query and that callers may overwrite; isGray is captured
 * once at construction.
 */
package com.alibaba.lite.search.result.repository

import com.alibaba.wireless.core.util.Global
import mtopsdk.mtop.domain.IMTOPDataObject

class SearchStreamRequest : IMTOPDataObject {
    val API_NAME = "mtop.relationrecommend.WirelessRecommend.recommendstream"
    val VERSION = "1.0"
    val NEED_ECODE  = false
    val NEED_SESSION  = false

    var isGray = Global.isGray().toString()
    var sub_scene: String? = "mini_search"
    var miniScene: String? = "ai_agent_newtrend"
    var scene: String? = "next_search"
    var query: String? = "皮鞋"
    var fromOfferId: String? = ""
    val appId = "YOUR_APP_ID"
}
