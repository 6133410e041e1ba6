/*
 * Request object for the MTOP homepage main protocol data call; the API name and version select
 * the endpoint, and params supplies the query.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.NHomeCyberPageParams

import mtopsdk.mtop.domain.IMTOPDataObject

class NextHomeCyberPageRequest: IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    val API_NAME = "mtop.1688.aiapp.homepage.main.protocol.data"
    val VERSION = "1.0"
    var isGray = "false"

    var params: NHomeCyberPageParams = NHomeCyberPageParams()
}
