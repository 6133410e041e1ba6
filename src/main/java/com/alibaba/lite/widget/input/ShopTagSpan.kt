/*
 * Draws a shop tag as a rounded capsule in place of the spanned text, showing an optional left
 * bitmap, the tag name and a cross-shaped delete mark near the right edge. getSize and draw work
 * out the capsule width with the same formula, so the space reserved in layout matches what is
 * painted. config must be assigned before the span is measured or drawn, because both methods read
 * it and an unset lateinit throws. The Paint objects are reused and are reconfigured from config
 * on each call.
 */
package com.alibaba.lite.widget.input

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.ReplacementSpan
import kotlin.math.max
import kotlin.math.roundToInt

class ShopTagSpan(
    val channel: String,
    val type: String,
    val name: String
) : ReplacementSpan() {

    data class Config(
        val density: Float,
        val textSizePx: Float,
        val bgColor: Int,
        val textColor: Int,
        val borderColor: Int,
        val deleteColor: Int,
        val iconBitmap: Bitmap? = null
    )

    lateinit var config: Config

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val deletePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        strokeCap = Paint.Cap.ROUND
    }

    private fun dp(v: Int, density: Float): Float = v * density
    private fun dp(v: Float, density: Float): Float = v * density

    /**
     * Returns 0 without a bitmap; otherwise the 16dp icon plus the 4dp gap, e.g. 40px at density
     * 2.
     */
    private fun iconExtraWidth(d: Float): Float {
        return if (config.iconBitmap == null) 0f else dp(
            LEFT_ICON_SIZE_DP,
            d
        ) + dp(LEFT_ICON_GAP_DP, d)
    }

    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val d = config.density
        textPaint.textSize = config.textSizePx
        textPaint.color = config.textColor
        val tw = textPaint.measureText(name)
        // Example at density 2 with the name measuring 60px: 60 + 0 + (24+14+8)dp×2 = 152px, above
        // the 88px minimum, so w = 152.
        val w = max(
            tw + iconExtraWidth(d) + dp(H_PADDING_DP * 2 + ICON_SIZE_DP + ICON_MARGIN_DP, d),
            dp(MIN_WIDTH_DP, d)
        )
        if (fm != null) {
            val tfm = textPaint.fontMetricsInt
            // Adds 12dp to the font height, matching the 6dp V_PADDING_DP that draw puts above and
            // below the text, and centres it on the text so the line is tall enough for the
            // capsule.
            val h = (tfm.bottom - tfm.top) + dp(12, d).toInt()
            val center = (tfm.top + tfm.bottom) / 2
            fm.ascent = center - h / 2
            fm.descent = center + h / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The trailing gap goes only into the returned advance and not into the drawn rect, so it
        // leaves space after the capsule; the example above gives 156.
        return (w + dp(TAG_TRAILING_GAP_DP, d)).roundToInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val d = config.density
        bgPaint.color = config.bgColor
        borderPaint.color = config.borderColor
        borderPaint.strokeWidth = dp(1, d)
        textPaint.color = config.textColor
        textPaint.textSize = config.textSizePx
        deletePaint.color = config.deleteColor

        val tw = textPaint.measureText(name)
        val tfm = textPaint.fontMetrics
        // Spans the font's top to bottom around baseline y, padded by V_PADDING_DP on each side;
        // the width repeats getSize's formula without the trailing gap.
        val rect = RectF(
            x, y + tfm.top - dp(V_PADDING_DP, d),
            x + max(
                tw + iconExtraWidth(d) + dp(H_PADDING_DP * 2 + ICON_SIZE_DP + ICON_MARGIN_DP, d),
                dp(MIN_WIDTH_DP, d)
            ),
            y + tfm.bottom + dp(V_PADDING_DP, d)
        )
        // 胶囊背景
        val radius = dp(18, d)
        canvas.drawRoundRect(rect, radius, radius, bgPaint)
        // The border is stroked on the same rect after the fill, so it is drawn over the fill's
        // edge.
        canvas.drawRoundRect(rect, radius, radius, borderPaint)
        // 左侧图标
        var cx = x + dp(H_PADDING_DP, d)
        config.iconBitmap?.let { bmp ->
            val sz = dp(LEFT_ICON_SIZE_DP, d)
            // This local top shadows the parameter and centres the bitmap vertically in the
            // capsule.
            val top = rect.centerY() - sz / 2f
            canvas.drawBitmap(bmp, Rect(0, 0, bmp.width, bmp.height), RectF(cx, top, cx + sz, top + sz), iconPaint)
            // Moves cx past the icon and gap, so the name's baseline at y starts after the bitmap.
            cx += sz + dp(LEFT_ICON_GAP_DP, d)
        }
        // 文字
        canvas.drawText(name, cx, y.toFloat(), textPaint)
        // 右侧删除按钮
        val delCx = rect.right - dp(ICON_MARGIN_DP, d) - dp(ICON_SIZE_DP / 2f, d)
        // The cross is centred in a 14dp box that ends 8dp before the right edge; each arm reaches
        // 7dp − 2dp = 5dp from the centre, e.g. 10px at density 2.
        val delCy = rect.centerY()
        val s = dp(ICON_SIZE_DP / 2f, d) - dp(2, d)
        canvas.drawLine(delCx - s, delCy - s, delCx + s, delCy + s, deletePaint)
        canvas.drawLine(delCx - s, delCy + s, delCx + s, delCy - s, deletePaint)
    }

    /**
     * All values are in dp and are turned into pixels through dp() with config.density.
     */
    companion object {
        const val H_PADDING_DP = 12
        const val V_PADDING_DP = 6
        const val ICON_SIZE_DP = 14
        const val ICON_MARGIN_DP = 8
        const val LEFT_ICON_SIZE_DP = 16
        const val LEFT_ICON_GAP_DP = 4
        const val TAG_TRAILING_GAP_DP = 2
        const val MIN_WIDTH_DP = 44
    }
}
