/*
 * Request holder whose nullable scene defaults to the type string of LimitType.DEEP_RESEARCH.
 */
package com.alibaba.lite.next.respository.param

data class DeepResearchLimitParams(
    var scene: String? = LimitType.DEEP_RESEARCH.type
)
