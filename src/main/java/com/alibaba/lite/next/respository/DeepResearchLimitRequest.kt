/*
 * Describes a call to the remaining quota query API, version 1.0. Scene is nullable and defaults
 * to the type string of LimitType.DEEP_RESEARCH, and params defaults to a new
 * DeepResearchLimitParams.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.param.DeepResearchLimitParams
import com.alibaba.lite.next.respository.param.LimitType
import mtopsdk.mtop.domain.IMTOPDataObject

class DeepResearchLimitRequest : IMTOPDataObject {
    val NEED_ECODE: Boolean = false
    val NEED_SESSION: Boolean = false
    val API_NAME: String = "mtop.1688.aiapp.quota.remaining.query"
    val VERSION: String = "1.0"

    var scene: String? = LimitType.DEEP_RESEARCH.type
    var params: DeepResearchLimitParams = DeepResearchLimitParams()
}
