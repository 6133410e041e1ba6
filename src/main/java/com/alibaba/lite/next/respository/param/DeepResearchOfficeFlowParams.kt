/*
 * Request holder whose defaults prefill the call name, version, flags and agent code.
 */
package com.alibaba.lite.next.respository.param

/**
 * The flags and agent code are val, so they are fixed once built; aiAgentParams starts as a new
 * history-list holder.
 */
data class DeepResearchOfficeFlowParams(
    var API_NAME: String = "mtop.1688.aiapp.agent.invoke",
    var VERSION: String = "1.0",
    var isGray: String = "false",
    val NEED_ECODE: Boolean = false,
    val NEED_SESSION: Boolean = false,
    val aiAgentCode: String? = "recommendSystemDeepResearchAiAgent",
    var aiAgentParams: DeepResearchHistoryListParams? = DeepResearchHistoryListParams()
)
