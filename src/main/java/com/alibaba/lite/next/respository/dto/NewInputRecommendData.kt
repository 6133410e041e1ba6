/*
 * Holds a recommendation response: a nullable item list, a success flag and a trace id.
 */
package com.alibaba.lite.next.respository.dto

data class NewInputRecommendData(
    val data: List<NewInputRecommendBean>?,
    val responseSuccess: Boolean?,
    val traceId: String?
)
