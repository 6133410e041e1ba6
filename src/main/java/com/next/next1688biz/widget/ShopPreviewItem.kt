/*
 * Bundles one shop's info, its metrics and the shared banner tip.
 */
package com.next.next1688biz.widget

data class ShopPreviewItem(
    val shopInfo: ShopInfo,
    val metrics: List<ShopMetricItem>,
    val tip: ShopTip,
)
