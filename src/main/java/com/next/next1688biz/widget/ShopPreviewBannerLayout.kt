/*
 * Derives banner card, indicator and metric sizes from the page view's width and height. Fixed
 * paddings and gaps are subtracted from the width, and negative results are clamped to zero.
 */
package com.next.next1688biz.widget

data class ShopPreviewBannerLayout(
    val pageViewWidth: Float,
    private val pageViewHeight: Float,
) {

    fun pageItemWidth(): Float = pageViewWidth.coerceAtLeast(0f)

    fun lastPageItemWidth(): Float = pageViewWidth.coerceAtLeast(0f)

    fun cardWidth(): Float = (pageViewWidth - 12f - 12f).coerceAtLeast(0f)

    /**
     * Page height minus the 34 indicator area and 10 of spacing. A height of 166 gives 122, and
     * any non-positive result falls back to 122.
     */
    fun cardHeight(): Float = (pageViewHeight - indicatorAreaHeight() - 10f).takeIf { it > 0f } ?: 122f

    fun indicatorAreaHeight(): Float = 34f

    fun containerHeight(): Float = (cardHeight() + indicatorAreaHeight()).coerceAtLeast(0f)

    fun indicatorTotalWidth(): Float = 60f

    fun indicatorActiveWidth(itemCount: Int): Float {
        if (itemCount <= 1) {
            return indicatorTotalWidth()
        }
        // Splits the 60 total width across the items, with a floor of 6. Four items give 15 each;
        // twenty items give 6 instead of 3.
        return (indicatorTotalWidth() / itemCount).coerceAtLeast(6f)
    }

    fun metricItemWidth(itemCount: Int): Float {
        if (itemCount <= 0) {
            return 0f
        }
        val totalGap = 22f * (itemCount - 1).coerceAtLeast(0)
        // Card width minus 14 of padding per side and 22 per gap. A page width of 300 gives a card
        // width of 276, so three items get (276 - 28 - 44) / 3 = 68.
        return ((cardWidth() - 14f * 2 - totalGap) / itemCount).coerceAtLeast(0f)
    }

    fun recommendEntryTextWidth(): Float = (cardWidth() - 3f - 24f - 8f - 11f).coerceAtLeast(0f)


}
