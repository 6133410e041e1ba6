/*
 * Deep-research precheck reply; only code is non-null, so callers must null-check every other
 * field.
 */
package com.alibaba.lite.next.respository.dto

data class AiDeepResearchPreCheckData(
    val msg: String?,
    val data: DeepResearchInnerData?,
    val traceId: String?,
    val code: String,
    val responseSuccess: Boolean?,
)
