/*
 * ViewPager that lets a swipe begin only when the touch starts at or below a y-coordinate equal to
 * the pager's own width, leaving touches higher up to the child views. The decision is taken on
 * ACTION_DOWN and held for the gesture until UP or CANCEL resets it.
 */
package com.alibaba.lite.container.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SmartDetailViewPager : ViewPager {
    private var isAllowedToSwipe = false


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            when (ev.getAction()) {
                MotionEvent.ACTION_DOWN -> isAllowedToSwipe = isTouchInAllowedArea(ev)
                MotionEvent.ACTION_UP -> isAllowedToSwipe = false
                MotionEvent.ACTION_MOVE -> if (!isAllowedToSwipe) {
                    return false
                }

                MotionEvent.ACTION_CANCEL -> isAllowedToSwipe = false
                else -> {}
            }
            // When allowed, the normal ViewPager logic decides; otherwise nothing is intercepted
            // and events reach the child.
            return if (isAllowedToSwipe) super.onInterceptTouchEvent(ev) else false
        } catch (e: IllegalArgumentException) {
            // 捕获异常，防止应用崩溃
            e.printStackTrace()
            // An IllegalArgumentException from the superclass is swallowed and treated as no
            // interception.
            return false
        }
    }


    // 仅当触摸点纵坐标不小于控件宽度时允许滑动
    private fun isTouchInAllowedArea(event: MotionEvent): Boolean {
        val touchY: Float = event.getY()
        val allowedAreaTop = getWidth().toFloat()
        Log.e("SmartDetailViewPager", "touchY: " + touchY + ", allowedAreaTop: " + allowedAreaTop)
        Log.e("SmartDetailViewPager", "height: " + getHeight() + ", viewPagerWidth: " + allowedAreaTop)
        // Example: on a pager 1080px wide, a down at y=900 leaves the gesture to the children,
        // while one at y=1200 lets paging start.
        return touchY >= allowedAreaTop
    }
}
