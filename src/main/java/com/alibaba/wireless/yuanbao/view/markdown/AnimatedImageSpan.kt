/*
 * An image span whose drawable fades out and in without end, drawn centred on the text line. The
 * init block builds and starts the animator at once. Each frame sets the drawable's alpha and
 * re-assigns the TextView's own text so the span redraws. clear() cancels the animation and hides
 * the drawable; CustomTextView calls startAnimation and clear as the view attaches and detaches.
 */
package com.alibaba.wireless.yuanbao.view.markdown

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

class AnimatedImageSpan(drawable: Drawable, tv: TextView) :
    DynamicDrawableSpan() {
    private val mDrawable: Drawable
    private var animator: ValueAnimator? = null
    private val tv: TextView

    // 构造函数
    init {
        mDrawable = drawable
        this.tv = tv
        // ValueAnimator动画效果控制
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animation ->
                val value: Float = animation.getAnimatedValue() as Float
                // The animated value maps to alpha, so 1 gives 255 and 0.5 gives 127.
                mDrawable.setAlpha((value * 255).toInt())
                //刷新带有该ImageSpan的TextView，
                // setText会重新设置span，就会被移除
                this@AnimatedImageSpan.tv.setText(this@AnimatedImageSpan.tv.getText())
            }
            duration = 480
            interpolator = AccelerateDecelerateInterpolator()
            // With REVERSE and INFINITE, alpha runs 1→0 and then 0→1, each leg taking 480 ms, so a
            // full cycle is 960 ms.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
        }
        startAnimation()

    }


    fun startAnimation() {
        animator?.start()
    }

    override fun getDrawable(): Drawable {
        return mDrawable
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable: Drawable = drawable
        val fm: Paint.FontMetricsInt = paint.getFontMetricsInt()
        // 文本文字基线部分自己要设置居中显示或者其他位置
        val transY: Int = (y + y + fm.descent + fm.ascent) / 2 -
                drawable.getBounds().bottom / 2
        // Save and restore keep the translate from shifting whatever is drawn on the canvas
        // afterwards.
        canvas.save()
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    /**
     * The animator is kept, so startAnimation can run it again later; alpha 0 leaves the drawable
     * invisible until then.
     */
    fun clear() {
        animator?.cancel()
        mDrawable.setAlpha(0)
        tv.invalidate()
    }
}
