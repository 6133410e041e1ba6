/*
 * Request object for the MTOP search suggest list call; the API name and version select the
 * endpoint, and params supplies the query.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.NewInputRecommendParams
import com.alibaba.lite.next.respository.param.NewInputRequestPageType

import mtopsdk.mtop.domain.IMTOPDataObject

class NewInputRecommendRequest : IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    val API_NAME = "mtop.1688.aiapp.search.suggest.list"
    val VERSION = "1.0"
    /**
     * Nullable and defaults to the text-search page type, the same default that
     * NewInputHistoryRequest uses.
     */
    var actionName: String? = NewInputRequestPageType.SEARCH_TEXT_SEARCH.type

    var params: NewInputRecommendParams = NewInputRecommendParams()
}
