/*
 * Request object for the subscribe-word query. It takes no caller input and sends an empty JSON
 * object as params, with a text gray flag defaulting to false.
 */
package com.alibaba.lite.next.respository

import mtopsdk.mtop.domain.IMTOPDataObject

class NextSubscribeWordRequest : IMTOPDataObject {

    var NEED_ECODE: Boolean  = false
        private set

    var NEED_SESSION: Boolean  = false
        private set

    var API_NAME: String = "mtop.1688.aiapp.user.subscribe.word.query"

    var VERSION: String = "1.0"

    var params: String = "{}"

    var isGray: String = "false"
}
