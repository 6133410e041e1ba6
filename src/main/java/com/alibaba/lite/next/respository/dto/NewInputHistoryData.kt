/*
 * Wraps an optional NewInputHistoryBean list with an optional success flag, trace string and
 * count.
 */
package com.alibaba.lite.next.respository.dto

data class NewInputHistoryData(
    val dataList: List<NewInputHistoryBean>?,
    val responseSuccess: Boolean?,
    val traceId: String?,
    val totalCount: Int?
)
