/*
 * Input content is either plain text or a channel/type/name shop tag.
 */
package com.alibaba.lite.widget.input

sealed class InputToken {
    data class Text(val value: String) : InputToken()

    data class ShopTag(
        val channel: String,
        val type: String,
        val name: String
    ) : InputToken()
}
