/*
 * Task reply with a nullable success flag and a taskId that defaults to an empty string.
 */
package com.alibaba.lite.next.respository.dto

data class CloudDesktopTaskIDData(
    val success: Boolean?,
    val taskId: String = "",
)
