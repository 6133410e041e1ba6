/*
 * Holds a required query string plus optional sessionId and iconUrl strings.
 */
package com.alibaba.lite.next.respository.dto

data class NewInputRecommendBean(
    val query: String,
    val sessionId: String?,
    val iconUrl: String?
)
