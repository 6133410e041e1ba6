/*
 * Mutable recommendation entry holding a title, action URL and icon URL, each empty by default.
 */
package com.alibaba.lite.next.adapter

data class NewInputRecItemBean(
    var title: String = "",
    var actionUrl: String = "",
    var iconUrl: String = ""
)
