package com.next.next1688biz.widget

/** 店铺提示信息。 */
data class ShopTip(
    val icon: String,
    val text: String,
    val rightText: String,
    val jumpUrl: String,
)
