/*
 * Data for one research history row; needLogin, eventName, reportId and position have defaults,
 * and the others must be given.
 */
package com.alibaba.lite.next.adapter

data class AIResearchHistoryItemBean(
    val headIcon: String,
    val deepResearchJumpUrl: String,
    val showGenerateTimeText: String,
    val name: String,
    val generateStatus: String,
    var needLogin: Boolean = false,
    var endIcon: String,
    var eventName: String? = "",
    var reportId: String? = "",
    var position: Int = 0,
)
