/*
 * Request object for the MTOP search last-count record call; the API name and version select the
 * endpoint.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.NHistoryParams

import mtopsdk.mtop.domain.IMTOPDataObject

class NextHistoryRequest: IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    var API_NAME = "mtop.1688.aiapp.search.lastcount.record"
    var VERSION = "1.0"
    var isGray = "false"
    /**
     * Nullable, with the search input page as its default.
     */
    var requestScene: String? = "SEARCH_INPUT_PAGE"

    var params: NHistoryParams = NHistoryParams()
}
