/*
 * Draws a rounded-rect, two-layer gradient background behind a LinearLayout's children.
 * onSizeChanged rebuilds the clip path and both shaders whenever the size is non-zero, and
 * dispatchDraw paints the vertical gradient and then the rotated horizontal one inside that path
 * before the children. Until a non-zero size arrives the shaders are null, so only the children
 * appear.
 */
package com.alibaba.lite.view.search

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.LinearLayout

class AINewHomeSearchHeaderLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val viewRect = RectF()
    /**
     * The radius is 18 dp converted to pixels, e.g. 54 px at density 3.
     */
    private val cornerRadius = 18f * resources.displayMetrics.density
    private var topGradient: Shader? = null
    private var bottomGradient: Shader? = null
    private val gradientMatrix = Matrix()

    init {
        setWillNotDraw(false)
    }

    // 监听宽高变化，更新绘制区域
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        if (w != 0 && h != 0) {
            viewRect.set(0f, 0f, w.toFloat(), h.toFloat())
            // Resetting first keeps the path to a single rounded rect instead of adding one more
            // on each resize.
            path.reset()
            path.addRoundRect(viewRect, cornerRadius, cornerRadius, Path.Direction.CW)
            setupGradients(w, h)
        }
    }

    // 设置渐变
    private fun setupGradients(w: Int, h: Int) {
        bottomGradient = LinearGradient(
            0f,
            0f,
            0f,
            h.toFloat(),
            intArrayOf(0xFFFEF1EA.toInt(), 0x00FFFFFF),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        val topColors = intArrayOf(
            0x26FFFFFF,
            0x26FF5B00,
            0x16FFDD6C,
            0x11FF00DD
        )
        val topPositions = floatArrayOf(0f, 0.31f, 0.51f, 1f)
        val linearGradient = LinearGradient(
            0f,
            0f,
            w.toFloat(),
            0f,
            topColors,
            topPositions,
            Shader.TileMode.CLAMP
        )

        gradientMatrix.reset()
        // Rotates the horizontal gradient 19 degrees about the view centre so its bands run
        // diagonally; with w = 1000 the stops sit at x = 0, 310, 510 and 1000 before rotation.
        gradientMatrix.setRotate(19f, w / 2f, h / 2f)
        linearGradient.setLocalMatrix(gradientMatrix)

        topGradient = linearGradient
    }

    // 绘制渐变背景
    override fun dispatchDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.clipPath(path)

        try {
            bottomGradient?.let {
                paint.shader = it
                canvas.drawRect(viewRect, paint)
            }

            // 绘制顶部角度渐变
            topGradient?.let {
                paint.shader = it
                canvas.drawRect(viewRect, paint)
            }
        } finally {
            // Restoring before super.dispatchDraw lets the children draw without the rounded clip.
            canvas.restoreToCount(saveCount)
        }

        super.dispatchDraw(canvas)
    }
}
