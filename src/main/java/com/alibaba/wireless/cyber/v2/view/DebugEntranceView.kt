/*
 * Builds a small label with white 13sp text on a rounded, tinted rectangle, open so subclasses
 * such as DebugProtocolView can add click behavior.
 */
package com.alibaba.wireless.cyber.v2.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable

import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.wireless.util.DisplayUtil

open class DebugEntranceView(context: Context, text: String) : AppCompatTextView(context) {

    init {
        this.text = text
        setTextSize(13F)
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = DisplayUtil.dipToPixel(4F).toFloat()
        drawable.setColor(Color.parseColor("#A0ff5900"))
        setBackground(drawable)
        // Padding is in raw pixels, while the corner radius is converted from dip.
        setPadding(4, 4, 4, 4)
        setTextColor(Color.WHITE)
    }


}
