/*
 * Carries one deep research record; every field is nullable, and statuses and timestamps stay as
 * raw strings and longs.
 */
package com.alibaba.lite.next.respository.dto

data class UserDeepResearchInfo(
    val deepResearchId: String?,
    val deepResearchJumpUrl: String?,
    val generateStatus: String?,
    val gmtCreate: Long?,
    val gmtModified: Long?,
    val queryWord: String?,
    val readStatus: String?,
    val showGenerateTimeText: String?
)
