/*
 * Derives card and indicator sizes from the page view size, reserving a fixed indicator strip and
 * margins.
 */
package com.next.next1688biz.widget

data class CreateAITaskCardLayout(
    val pageViewWidth: Float,
    private val pageViewHeight: Float,
) {
    fun cardWidth(): Float = (pageViewWidth - 24f).coerceAtLeast(0f)

    fun cardHeight(): Float {
        val height = pageViewHeight - indicatorAreaHeight() - 8f
        // E.g. height 200 gives 200-34-8=158; at 42 or less the fallback is 122.
        return if (height > 0f) height else 122f
    }

    fun containerHeight(): Float = (pageViewHeight - 8f).coerceAtLeast(0f)

    fun indicatorActiveWidth(itemCount: Int): Float {
        if (itemCount <= 1) {
            return indicatorTotalWidth()
        }
        // E.g. 4 items give 15; 20 items give 3, raised to 6.
        return (indicatorTotalWidth() / itemCount).coerceAtLeast(6f)
    }

    fun indicatorTotalWidth(): Float = 60f

    fun indicatorAreaHeight(): Float = 34f
}
