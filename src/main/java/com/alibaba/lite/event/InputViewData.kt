/*
 * Holds the settings for an input view as an immutable value; every field is optional, and maxImg
 * defaults to zero.
 */
package com.alibaba.lite.event

data class InputViewData(
    val placeholder: String? = null,
    val keyword: String? = null,
    val sessionId: String? = null,
    val maxImg: Int = 0,
    val leftButtons: List<InputButtonConfig>? = null,
    val rightButtons: List<InputButtonConfig>? = null,
    val extraInfo: ExtraInfo? = null,
    val fromPoint: String? = null
)
