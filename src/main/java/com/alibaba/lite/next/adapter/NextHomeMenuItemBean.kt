/*
 * Home menu entry with a drawable resource, label and jump URL. The login flags, tag and badge
 * text are mutable and default to false or empty.
 */
package com.alibaba.lite.next.adapter

data class NextHomeMenuItemBean(
    val imageResource: Int,
    val imageText: String,
    val jumpUrl: String,
    var needLogin: Boolean = false,
    var limitLogin: Boolean = false,
    var tag: String = "",
    var badgeCount: String = ""
)
