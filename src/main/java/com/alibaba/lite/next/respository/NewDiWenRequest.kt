/*
 * Request object for the MTOP word recommend list call; the API name and version select the
 * endpoint.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.LimitType
import com.alibaba.lite.next.respository.param.NewDiWenParams

import mtopsdk.mtop.domain.IMTOPDataObject

class NewDiWenRequest : IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    val API_NAME = "mtop.1688.next.word.recommend.list"
    val VERSION = "1.0"
    /**
     * Nullable, and defaults to the text-search LimitType until a caller sets another scene.
     */
    var scene: String? = LimitType.SEARCH_TEXT_SEARCH.type

    var params: NewDiWenParams = NewDiWenParams()
}
