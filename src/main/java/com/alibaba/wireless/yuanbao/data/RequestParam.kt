/*
 * Mutable chat request parameters; bizCode, subBizCode and spm have fixed defaults, and the other
 * strings start empty.
 */
package com.alibaba.wireless.yuanbao.data

import com.alibaba.fastjson.JSONObject

class RequestParam(
    var bizCode:String = "ai_pilot",
    var subBizCode:String = "jarvis",
    var query:String? = "",
    var component:String? = "",
    var sessionId:String? = "",
    var ctx_offerIds:String? = "",
    // 场景
    var scene:String? = "",
    var chatSessionId:String? = "",
    var spm:String? = "a2639b.home.0.0",
    var background_offerId:String? = "",
    // 用于options类型中的url
    var url:String? = "",
    var params:JSONObject? = null
){
    /**
     * Copies each field into a new object, but params is passed as the same JSONObject reference,
     * so changes to it show in both copies.
     */
    fun deepClone() = RequestParam(
            bizCode, 
            subBizCode, 
            query,
            component,
            sessionId,
            ctx_offerIds,
            scene,
            chatSessionId,
            spm,
            background_offerId,
            url,
            params
        )

}
