package com.next.next1688biz.widget

import com.tencent.kuikly.core.base.Color

/**
 * One part of a shop tip as ShopPreviewBannerTipTextParser splits it: a text (with its colour and
 * weight) or, when imageUrl is set, an image of the given size.
 */
data class TipTextSegment(
    val text: String = "",
    val textColor: Color = Color(0xFF34313A),
    val isBold: Boolean = false,
    val imageUrl: String = "",
    val imageWidth: Float = 0f,
    val imageHeight: Float = 0f,
)
