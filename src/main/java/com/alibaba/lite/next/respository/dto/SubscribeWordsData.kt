/*
 * Wraps a MiddleData payload with a success flag and a trace id, all nullable.
 */
package com.alibaba.lite.next.respository.dto

data class SubscribeWordsData(
    val data: MiddleData?,
    val responseSuccess: Boolean?,
    val traceId: String?
)
