package com.alibaba.lite.base.watermark

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Lays a faint, repeated, slanted text (the signed-in user's id) over an activity's content, so
 * screenshots carry who took them. The overlay takes no touches; one overlay per activity.
 */
object WatermarkManager {

    private const val TAG_WATERMARK = "lite_watermark_view"

    /** Shows [text] as watermark over [activity]'s content; replaces the text of an existing one. */
    @JvmStatic
    fun show(activity: Activity?, text: String?) {
        if (activity == null || text.isNullOrEmpty()) {
            return
        }
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val existing = content.findViewWithTag<View>(TAG_WATERMARK) as? WatermarkView
        if (existing != null) {
            existing.setText(text)
            existing.bringToFront()
            return
        }
        val view = WatermarkView(activity)
        view.tag = TAG_WATERMARK
        view.setText(text)
        content.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    /** Removes the watermark from [activity], if it has one. */
    @JvmStatic
    fun hide(activity: Activity?) {
        val content = activity?.findViewById<ViewGroup>(android.R.id.content) ?: return
        val existing = content.findViewWithTag<View>(TAG_WATERMARK) ?: return
        content.removeView(existing)
    }

    /** A view that draws its text in a slanted grid over its whole area. */
    private class WatermarkView(context: Context) : View(context) {

        private var text: String = ""
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.argb(20, 0, 0, 0)
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
        }

        init {
            isClickable = false
            isFocusable = false
            setWillNotDraw(false)
        }

        fun setText(value: String) {
            if (value != text) {
                text = value
                invalidate()
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (text.isEmpty() || width == 0 || height == 0) {
                return
            }
            val stepX = paint.measureText(text) + paint.textSize * 4
            val stepY = paint.textSize * 6
            canvas.save()
            canvas.rotate(-30f, width / 2f, height / 2f)
            // The rotated grid must still cover the corners, so it spans beyond the view's bounds.
            var y = -height.toFloat()
            while (y < height * 2f) {
                var x = -width.toFloat()
                while (x < width * 2f) {
                    canvas.drawText(text, x, y, paint)
                    x += stepX
                }
                y += stepY
            }
            canvas.restore()
        }
    }
}
