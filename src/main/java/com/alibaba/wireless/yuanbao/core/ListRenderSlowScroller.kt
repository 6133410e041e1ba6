/*
 * Scrolls a RecyclerView at a steady linear pace and lines the target item's bottom up with the
 * list's bottom. Scroll time grows in proportion to the straight-line distance to the target.
 */
package com.alibaba.wireless.yuanbao.core

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.sqrt

class ListRenderSlowScroller (context: Context) :
 LinearSmoothScroller(context) {
    /**
     * Milliseconds per inch; for example, at densityDpi 400 this gives 1 ms per pixel.
     */
    private val speed = 400f
    private val interpolator = LinearInterpolator()

    // 计算速度
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return speed / displayMetrics.densityDpi
    }

    // 按到目标视图的距离计算时长，匀速滚动使其可见
    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
        val dx: Int = calculateDxToMakeVisible(targetView, this.horizontalSnapPreference)
        val dy: Int = calculateDyToMakeVisible(targetView, this.verticalSnapPreference)
        // Straight-line distance; for example, dx 30 and dy 40 give 50 pixels.
        val distance = sqrt( (dx * dx + dy * dy).toDouble()).toInt()
        val time: Int = calculateTimeForScrolling(distance)
        // A zero time means the view needs no move, so the action is left unchanged.
        if (time > 0) {
            // The calculate methods return how far the view must move, and scrolling the list runs
            // the opposite way.
            val scrollX = -dx
            val scrollY = -dy
            action.update(scrollX, scrollY, time, interpolator)
        }
    }

    override fun getVerticalSnapPreference(): Int {
        return LinearSmoothScroller.SNAP_TO_END
    }

}
