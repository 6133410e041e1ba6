/*
 * View styling helpers. One sets a rounded-rectangle GradientDrawable background, converting dp
 * sizes to pixels through DPUtil. The other styles tab text as black size 18 when selected and
 * gray size 14 otherwise.
 */
package com.alibaba.lite.common

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.taobao.windvane.util.DPUtil
import android.view.View
import android.widget.TextView

/**
 * 通用的圆角背景设置扩展函数
 *
 * @param radiusDp 圆角大小，单位dp
 * @param backgroundColor 背景色
 * @param strokeWidthDp 描边宽度
 * @param strokeColor 描边颜色
 */
fun View.setRoundBackground(radiusDp: Float, backgroundColor: Int = Color.TRANSPARENT, strokeWidthDp: Float? = null, strokeColor: Int? = null) {
    val drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = DPUtil.dip2px(radiusDp).toFloat()
        setColor(backgroundColor)
        // The stroke is drawn only when both width and color are given; either one alone is
        // ignored.
        if (strokeWidthDp != null && strokeColor != null) {
            setStroke(DPUtil.dip2px(strokeWidthDp), strokeColor)
        }
    }
    background = drawable
}

fun TextView.setTabSelected(isSelected: Boolean) {
    setTextColor(if (isSelected) Color.BLACK else Color.GRAY)
    textSize = if (isSelected) 18f else 14f
}
