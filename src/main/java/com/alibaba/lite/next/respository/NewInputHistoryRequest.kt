/*
 * Request object for the MTOP search record page query; the API name and version select the
 * endpoint, and params supplies the query.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.NewInputHistoryParams
import com.alibaba.lite.next.respository.param.NewInputRequestPageType

import mtopsdk.mtop.domain.IMTOPDataObject

class NewInputHistoryRequest : IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    val API_NAME = "mtop.1688.aiapp.search.record.pagequery"
    val VERSION = "1.0"
    /**
     * Nullable and defaults to the text-search page type, the same default that
     * NewInputRecommendRequest uses.
     */
    var actionName: String? = NewInputRequestPageType.SEARCH_TEXT_SEARCH.type

    var params: NewInputHistoryParams = NewInputHistoryParams()
}
