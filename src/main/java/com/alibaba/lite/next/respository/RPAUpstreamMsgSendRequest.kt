package com.alibaba.lite.next.respository

import mtopsdk.mtop.domain.IMTOPDataObject

/**
 * Sends one upstream message of a cloud-desktop (RPA) task from the phone: the action, who sends
 * it (userId, utdid), when, and the action's parameters.
 */
class RPAUpstreamMsgSendRequest : IMTOPDataObject {
    val NEED_ECODE: Boolean = false
    val NEED_SESSION: Boolean = false
    val API_NAME: String = "mtop.1688.next.rpa.upstream.msg.send"
    val VERSION: String = "1.0"

    var action: String? = null
    var userId: String? = null
    var utdid: String? = null
    var timestamp: String? = null
    var params: Map<String, String>? = null
}
