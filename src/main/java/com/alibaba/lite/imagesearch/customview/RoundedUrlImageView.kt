/*
 * Draws a TUrlImageView clipped to a rounded rectangle the size of the view. The radius comes from
 * the cornerRadius styleable attribute when the view is inflated with attributes, and is 0 (square
 * corners) otherwise. setCornerRadius can change it later and triggers a redraw.
 */
package com.alibaba.lite.imagesearch.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import com.alibaba.lite.R
import com.taobao.uikit.extend.feature.view.TUrlImageView

/**
 * 自定义圆角的TUrlImageView
 */
class RoundedUrlImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TUrlImageView(context, attrs, defStyle) {

    /**
     * The rect and path are reused across draws, so onDraw allocates nothing.
     */
    private val rect: RectF = RectF()
    private val path: Path = Path()
    private var cornerRadius = 0f

    init {
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.RoundedImageView)
            cornerRadius = typedArray.getDimension(R.styleable.RoundedImageView_cornerRadius, 0f)
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The path is rebuilt on every draw, so size changes and new radii apply at once.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)

        // save/restore keeps the clip confined to this view's own drawing.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidate()
    }
}
