/*
 * Holds one metric's display strings and jump links for a shop card.
 */
package com.next.next1688biz.widget

data class ShopMetricItem(
    val label: String,
    val count: String,
    val text: String,
    val jumpUrl: String,
    val expiredTipJumpUrl: String?,
)
