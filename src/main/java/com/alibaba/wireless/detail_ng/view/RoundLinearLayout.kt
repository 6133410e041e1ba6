/*
 * A LinearLayout that clips its own drawing and its children to a rounded rectangle the size of
 * the view. The radius is stored in pixels: the default and every value given to setRadius pass
 * through DisplayUtil.dipToPixel, and setRadius then invalidates to redraw. draw and dispatchDraw
 * each build the same path and clip before calling the superclass, so both the background and the
 * child views are cut to the corners. A radius of zero skips the clip entirely.
 */
package com.alibaba.wireless.detail_ng.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

import com.alibaba.wireless.util.DisplayUtil

open class RoundLinearLayout : LinearLayout {

    private var radius: Int = DisplayUtil.dipToPixel(19f)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun setRadius(radius: Int) {
        // The argument goes through dipToPixel on every call, so passing a value already in pixels
        // would convert it a second time.
        this.radius = DisplayUtil.dipToPixel(radius.toFloat())
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        if (this.radius != 0) {
            val width = this.width
            val height = this.height

            canvas.isHardwareAccelerated
            val path = Path()
            // Eight values, an x and y pair for each of the four corners, all equal. The bounds
            // come from the view size.
            path.addRoundRect(
                RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()), floatArrayOf(
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat()
                ), Path.Direction.CW
            )
            // Clipping before super.draw keeps the background and anything else draw paints inside
            // the rounded shape.
            canvas.clipPath(path)
        }
        super.draw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (this.radius != 0) {
            val width = this.width
            val height = this.height
            canvas.isHardwareAccelerated
            val path = Path()
            path.addRoundRect(
                RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()), floatArrayOf(
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat()
                ), Path.Direction.CW
            )
            // dispatchDraw is where children are drawn, so this clip keeps child views from
            // painting over the corners.
            canvas.clipPath(path)
        }
        super.dispatchDraw(canvas)
    }

}
