/*
 * Smooth scroller that moves the barrage slowly at a constant speed. It raises the milliseconds
 * spent per pixel and replaces the decelerating finish with a linear interpolator.
 */
package com.alibaba.wireless.yuanbao.view.barrage

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.sqrt

class SlowSpeedScroller(context: Context) : LinearSmoothScroller(context) {
    private val speed: Float = 4000f
    private val interpolator: LinearInterpolator = LinearInterpolator()

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // Gives milliseconds per pixel. At densityDpi 480 this is 4000 / 480 ≈ 8.3 ms, so a 100
        // pixel move takes about 833 ms.
        return speed / displayMetrics.densityDpi
    }

    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
        val dx = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
        val dy = calculateDyToMakeVisible(targetView, verticalSnapPreference)
        // Straight-line distance to the target: dx 30 and dy 40 give 50 pixels. A zero time leaves
        // the action unchanged.
        val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
        val time = calculateTimeForScrolling(distance)
        if (time > 0) {
            action.update(-dx, -dy, time, interpolator)
        }
    }
}
