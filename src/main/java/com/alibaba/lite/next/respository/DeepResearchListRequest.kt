/*
 * Request object for the MTOP deep research list call; the API name and version select the
 * endpoint, and the params object supplies the query.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.DeepResearchHistoryListParams

import mtopsdk.mtop.domain.IMTOPDataObject

class DeepResearchListRequest : IMTOPDataObject {

    val NEED_ECODE = false
    val NEED_SESSION = false
    var API_NAME = "mtop.1688.aiapp.deep.research.list.query"
    var VERSION = "1.0"
    var isGray = "false"
    /**
     * Declared as val, so every request of this type carries the same input-page scene.
     */
    val requestScene = "DEEP_RESEARCH_INPUT_PAGE"

    var params: DeepResearchHistoryListParams = DeepResearchHistoryListParams()
}
