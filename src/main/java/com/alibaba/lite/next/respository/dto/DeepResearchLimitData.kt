package com.alibaba.lite.next.respository.dto

// 深度研究次数限制数据类
data class DeepResearchLimitData(
    val success: Boolean?,
    val msg: String?,
    val remaining: Int?,
    val limit: Int?
)
