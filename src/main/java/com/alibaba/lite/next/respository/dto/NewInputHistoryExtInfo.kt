/*
 * Holds a required query string and an optional list of strings.
 */
package com.alibaba.lite.next.respository.dto

data class NewInputHistoryExtInfo(
    val userInputQueryWord: String,
    val userInputImageUrlList: List<String>?
)
