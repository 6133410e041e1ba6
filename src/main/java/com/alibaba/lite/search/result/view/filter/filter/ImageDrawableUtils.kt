/*
 * Two view-styling helpers built on Color.parseColor strings. One returns a tinted copy of a
 * drawable; the other gives a view a rounded, bordered background.
 */
package com.alibaba.lite.search.result.view.filter.filter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat

import com.alibaba.wireless.util.DisplayUtil

object ImageDrawableUtils{

    /**
     * 修改icon颜色
     */
    fun tintDrawable(originalDrawable: Drawable?, color: String): Drawable? {

        if(originalDrawable == null){
            return null
        }

        // A fresh drawable from the constant state, plus mutate, keeps the tint off other
        // drawables that share that state; without a constant state the original itself is wrapped
        // and tinted.
        val constantState = originalDrawable.constantState
        val drawable = constantState?.newDrawable() ?: originalDrawable
        val tintedDrawable = DrawableCompat.wrap(drawable).mutate()
        // Bounds come from the original's intrinsic size, so the copy draws at that size without
        // further setup.
        tintedDrawable.setBounds(
            0, 0, originalDrawable.intrinsicWidth,
            originalDrawable.intrinsicHeight
        )
        tintedDrawable.let { mDrawable -> DrawableCompat.setTint(mDrawable, Color.parseColor(color)) }
        return tintedDrawable
    }

    /**
     * 圆角、边框、背景色参数可以参考下面，
     * 设置边框宽度 0.5dp
     */
    fun setViewBorder(
        view: View,
        cornerRadius: Float,
        borderColorStr: String,
        backgroundColorStr: String
    ) {
        // The stroke is fixed at 0.5 dp converted to pixels, while cornerRadius is used as given,
        // in pixels.
        val borderColor = Color.parseColor(borderColorStr)
        val backgroundColor = Color.parseColor(backgroundColorStr)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = cornerRadius
        gradientDrawable.setStroke(DisplayUtil.dipToPixel(0.5f), borderColor)
        gradientDrawable.setColor(backgroundColor)
        view.background = gradientDrawable
    }
}
