/*
 * Animates a white highlight band that sweeps across the text in a loop. onSizeChanged installs a
 * gradient as the paint shader: base color, then white, then base color, one view wide and placed
 * just left of the view. The animator shifts that gradient right by up to twice the width every 2
 * seconds and invalidates. The first draw starts the animator, and detaching from the window
 * cancels it.
 */
package com.alibaba.lite.view.clouddesktop

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class ShinyTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs) {

    private var gradient: LinearGradient? = null
    private val gradientMatrix = Matrix()
    private var translate = 0f
    private var viewWidth = 0f

    private val shinyColor = 0xFFFFFFFF.toInt()
    /**
     * This is read once at construction, so later text color changes do not reach the gradient.
     */
    private val baseColor = currentTextColor

    private val shinyWidthRatio = 1f

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            val value = it.animatedValue as Float
            // With width 300, translate runs from 0 to 600, moving the band from -300..0 to
            // 300..600, so it crosses the whole text each cycle.
            translate = (2 * value * viewWidth)
            gradientMatrix.setTranslate(translate, 0f)
            gradient?.setLocalMatrix(gradientMatrix)
            this@ShinyTextView.invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) {
            viewWidth = w.toFloat()
            val shinyWidth = viewWidth * shinyWidthRatio
            gradient = LinearGradient(
                -shinyWidth, 0F, 0F, 0F, intArrayOf(
                    baseColor, shinyColor, baseColor
                ), floatArrayOf(0f, 0.5f, 1.0f), Shader.TileMode.CLAMP
            )
            paint.shader = this.gradient
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!animator.isStarted) {
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }
}
