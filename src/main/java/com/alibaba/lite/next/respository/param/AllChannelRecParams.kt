/*
 * Holds the request for one page of recommended cards, with a fixed API name, version and service
 * name, plus mutable scene, paging, gray-flag and session fields. Callers set the mutable fields
 * before calling buildParamsJson, which turns them into a JSON string.
 */
package com.alibaba.lite.next.respository.param

import com.alibaba.fastjson.JSONObject

data class AllChannelRecParams(
    val API_NAME: String = "mtop.next1688.service.common.gateway",
    val VERSION: String = "1.0",
    val serviceName: String = "OptCardRecService.recCards",
    var sceneName: String = "pegasus_4232781",
    var scene: String = "ai_home_business",
    var pageNo: Int = 1,
    var pageSize: Int = 20,
    var isGray: String = "false",
    var pageSessionId: String = "",
    var homeChannelSource: String = "",
){
    // An empty channel source counts as "all"
    fun isAllChannel(): Boolean{
        return homeChannelSource.isEmpty() || homeChannelSource == "all"
    }

    /**
     * Builds the payload with fastjson's JSONObject and leaves API_NAME, VERSION and serviceName
     * out of it.
     */
    fun buildParamsJson(): String{
        val reqParams = JSONObject()
        reqParams.apply {
            put("sceneName", sceneName)
            put("isGray", isGray)
            put("scene", scene)
            // Page numbers go out as strings, so pageNo 2 becomes "2".
            put("pageNo", pageNo.toString())
            put("pageSize", pageSize.toString())
            put("pageSessionId", pageSessionId)
            put("homeChannelSource", homeChannelSource)
        }
        return reqParams.toJSONString()
    }
}
