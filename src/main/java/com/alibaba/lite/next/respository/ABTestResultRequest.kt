/*
 * Names an MTOP API and version; only sceneCode can be set from outside, and both need-flags
 * cannot.
 */
package com.alibaba.lite.next.respository

import mtopsdk.mtop.domain.IMTOPDataObject

class ABTestResultRequest : IMTOPDataObject {
    val API_NAME: String = "mtop.1688.next.abtest.result.getbylogin"
    val VERSION: String = "1.0"
    var NEED_ECODE: Boolean = false
        private set
    var NEED_SESSION: Boolean = false
        private set

    var sceneCode: String = ""

}
