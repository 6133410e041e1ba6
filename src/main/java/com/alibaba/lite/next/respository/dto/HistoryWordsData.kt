/*
 * Immutable holder for a HistoryWordBean list, success flag, trace id and total count, and every
 * field may be null.
 */
package com.alibaba.lite.next.respository.dto

data class HistoryWordsData(
    val dataList: List<HistoryWordBean>?,
    val responseSuccess: Boolean?,
    val traceId: String?,
    val totalCount: Int?
)
