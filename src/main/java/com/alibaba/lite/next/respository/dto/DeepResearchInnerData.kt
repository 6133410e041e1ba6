package com.alibaba.lite.next.respository.dto

// 内部数据类
data class DeepResearchInnerData(
    val userDeepResearchInfo: UserDeepResearchInfo?,
    val curDayGenerateCount: Int?,
    val curDayRemainingGenerateCount: Int?
)
