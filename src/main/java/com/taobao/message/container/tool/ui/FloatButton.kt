/*
 * Adds a small round translucent "MDCM" label to the given FrameLayout, pinned to its bottom-right
 * corner, with touches handled by MyTouchListener and the click callback. Nothing is added until
 * show() runs, and each call adds another label.
 */
package com.taobao.message.container.tool.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.taobao.message.container.tool.util.SizeUtil

class FloatButton(private val attachView: FrameLayout, private val onClick: (View) -> Unit) {

    fun show(){
        val textView = TextView(attachView.context)
        val onTouchListener = MyTouchListener(onClick)
        textView.setOnTouchListener(onTouchListener)
        textView.text = "MDCM"
        textView.gravity = Gravity.CENTER
        textView.textSize = 12f
        textView.setTextColor(Color.BLACK)
        val drawable = GradientDrawable();
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(Color.GRAY)
        // Alpha runs from 0 to 255, so 30 leaves the gray fill mostly see-through.
        drawable.alpha = 30
        drawable.setStroke(8, Color.BLACK)
        textView.background = drawable
        ViewCompat.setElevation(textView,20f);
        val lp = FrameLayout.LayoutParams(SizeUtil.dip2px(42f), SizeUtil.dip2px(42f))
        // For a screen height of 1400 px, this lifts the button 200 px above the bottom edge.
        lp.bottomMargin = SizeUtil.screenHeight / 7
        lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
        attachView.addView(textView,lp)
    }
}
