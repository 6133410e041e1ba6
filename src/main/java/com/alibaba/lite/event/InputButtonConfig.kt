/*
 * Configures an input button by its required type; icon and url default to null and drawableRes to
 * zero.
 */
package com.alibaba.lite.event

data class InputButtonConfig(
    val type: String,
    val icon: String? = null,
    val url: String? = null,
    val drawableRes: Int = 0
)
