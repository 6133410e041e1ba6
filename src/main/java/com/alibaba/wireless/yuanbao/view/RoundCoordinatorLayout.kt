/*
 * Clips a CoordinatorLayout's drawing to rounded corners by delegating to a CLipRadiusHandler. The
 * setRadius overloads pass either per-corner or uniform radii to the handler. dispatchDraw wraps
 * the children's drawing between the handler's before and after calls.
 */
package com.alibaba.wireless.yuanbao.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.taobao.android.dinamicx.view.CLipRadiusHandler

class RoundCoordinatorLayout : CoordinatorLayout {
    private val cLipRadiusHandler = CLipRadiusHandler()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setRadius(
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomLeftRadius: Float,
        bottomRightRadius: Float
    ) {
        cLipRadiusHandler.setRadius(
            this,
            topLeftRadius,
            topRightRadius,
            bottomLeftRadius,
            bottomRightRadius
        )
    }

    /**
     * Applies one radius to all four corners.
     */
    fun setRadius(radius: Float) {
        cLipRadiusHandler.setRadius(this, radius, radius, radius, radius)
    }

    /**
     * The before and after calls must surround super.dispatchDraw so that children are drawn
     * between them; any Throwable is printed instead of crashing the draw pass.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        try {
            cLipRadiusHandler.beforeDispatchDraw(this, canvas)
            super.dispatchDraw(canvas)
            cLipRadiusHandler.afterDispatchDraw(this, canvas)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
