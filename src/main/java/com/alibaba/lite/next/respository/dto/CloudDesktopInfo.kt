/*
 * Pairs a cloud desktop id with its ticket; both default to empty strings when omitted.
 */
package com.alibaba.lite.next.respository.dto

data class CloudDesktopInfo(
    val desktopId: String = "",
    val ticket: String = "",
)
