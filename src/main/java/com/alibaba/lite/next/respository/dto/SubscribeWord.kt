/*
 * Pairs a display string with its WordDefinition; neither field accepts null.
 */
package com.alibaba.lite.next.respository.dto

data class SubscribeWord(
    val showWord: String,
    val wordDefinition: WordDefinition
)
