/*
 * Holds one menu entry: its icon, label, target URL, login flags and tracking tag.
 */
package com.alibaba.lite.next.adapter

data class NextHomeItemBean(
    val imageResource: Int,
    val imageText: String,
    val jumpUrl: String,
    var needLogin: Boolean = false,
    var limitLogin: Boolean = false,
    var tag: String = ""

)
