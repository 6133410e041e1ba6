/*
 * Mutable history entry holding a title, action link and icon link, with a type that defaults to
 * NORMAL.
 */
package com.alibaba.lite.next.adapter

data class NewInputHistoryItemBean(
    var title: String = "",
    var type: NewInputHistoryItemBeanType = NewInputHistoryItemBeanType.NORMAL,
    var actionUrl: String = "",
    var iconUrl: String = ""
)
