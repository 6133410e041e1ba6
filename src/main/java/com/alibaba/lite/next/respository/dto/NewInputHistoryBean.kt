/*
 * Combines two required strings with a required NewInputHistoryExtInfo, so construction needs all
 * three non-null.
 */
package com.alibaba.lite.next.respository.dto

data class NewInputHistoryBean(
    val gmtModified: String,
    val targetObjectId: String,
    val extendInfo: NewInputHistoryExtInfo
)
