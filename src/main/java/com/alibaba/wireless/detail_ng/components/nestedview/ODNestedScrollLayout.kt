package com.alibaba.wireless.detail_ng.components.nestedview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.ViewCompat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The detail page's vertical container: its children (the main list, the "商品详情" title bar, the
 * description web page) are stacked one below the other and the container scrolls through them as
 * one page. A child that can scroll itself scrolls first; once it reaches its end the container
 * moves on (nested scrolling for the list, touch dragging for the rest).
 *
 * A child with MATCH_PARENT height is as tall as the container; children after the first give up
 * the nav bar offset (setNavBarOffset) at the top, so a section reached by gotoChild sits just below
 * the nav bar.
 */
open class ODNestedScrollLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), NestedScrollingParent2 {

    /** Asked before the container scrolls back up onto a child; true stops the container scrolling. */
    fun interface IScrollInterceptor {
        fun interceptScroll(direction: Int): Boolean
    }

    /** Told of every container scroll: dy is the change, scrollY the new position. */
    fun interface OnScrollListener {
        fun onScroll(dy: Int, scrollY: Int)
    }

    /** Called once, at the user's first touch. */
    fun interface UserActionListener {
        fun onUserAction()
    }

    /** Told of the part of a scroll the container could not take, past its top (up) or bottom (down). */
    interface OverScrollListener {
        fun upOverScroll(diff: Int)
        fun downOverScroll(diff: Int)
    }

    /** Called with the index of the child now at the top, each time it changes. */
    var scrollListener: ((Int) -> Unit)? = null

    private var scrollInterceptor: IScrollInterceptor? = null
    private var onScrollListener: OnScrollListener? = null
    private var userActionListener: UserActionListener? = null
    private var overScrollListener: OverScrollListener? = null
    private var userActed = false
    private var navBarOffset = 0
    private var currentIndex = 0

    private val scroller = OverScroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maxFling = ViewConfiguration.get(context).scaledMaximumFlingVelocity
    private var velocityTracker: VelocityTracker? = null
    private var lastY = 0f
    private var downY = 0f
    private var dragging = false

    fun setScrollInterceptor(interceptor: IScrollInterceptor?) {
        scrollInterceptor = interceptor
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    fun setUserActionListener(listener: UserActionListener?) {
        userActionListener = listener
    }

    fun setOverScrollListener(listener: OverScrollListener?) {
        overScrollListener = listener
    }

    fun setNavBarOffset(offset: Int) {
        navBarOffset = max(0, offset)
        requestLayout()
    }

    /** The largest scrollY: the bottom of the last child at the container's bottom. */
    val maxScrollY: Int
        get() {
            if (childCount == 0) return 0
            val last = (childCount - 1 downTo 0).map { getChildAt(it) }
                .firstOrNull { it.visibility != View.GONE } ?: return 0
            return max(0, last.bottom - height)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams
            val available = if (i == 0) height else max(0, height - navBarOffset)
            val childHeightSpec = when {
                lp == null || lp.height == LayoutParams.MATCH_PARENT ->
                    MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY)
                lp.height == LayoutParams.WRAP_CONTENT ->
                    MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST)
                else -> MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec)
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var top = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.layout(0, top, child.measuredWidth, top + child.measuredHeight)
            top += child.measuredHeight
        }
        if (scrollY > maxScrollY) scrollTo(0, maxScrollY)
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    override fun canScrollVertically(direction: Int): Boolean =
        if (direction > 0) scrollY < maxScrollY else scrollY > 0

    override fun scrollTo(x: Int, y: Int) {
        val target = min(max(0, y), maxScrollY)
        val old = scrollY
        if (target == old) return
        super.scrollTo(0, target)
        onScrollListener?.onScroll(target - old, target)
        updateCurrentIndex()
    }

    /** Scrolls so that the child at index sits at the top (below the nav bar for later children). */
    fun gotoChild(index: Int) {
        if (index < 0 || index >= childCount) return
        scroller.forceFinished(true)
        if (index == 0) {
            scrollTo(0, 0)
        } else {
            scrollTo(0, getChildAt(index).top - navBarOffset)
        }
    }

    /** Back to the top, with no fling going on: the state for a newly shown offer. */
    fun reset() {
        gotoChild(0)
    }

    /** Stops a fling where it is. */
    fun stopScroll() {
        scroller.forceFinished(true)
    }

    /** Shows the description: the section after the main list. */
    fun expandDetail() {
        if (childCount > 1) gotoChild(1)
    }

    private fun updateCurrentIndex() {
        val line = scrollY + navBarOffset
        var index = 0
        for (i in 0 until childCount) {
            if (getChildAt(i).top <= line) index = i
        }
        if (index != currentIndex) {
            currentIndex = index
            scrollListener?.invoke(index)
        }
    }

    /**
     * Moves the container by dy if it may: scrolling back up onto a child that can still scroll up
     * asks the interceptor first. Returns the part of dy consumed.
     */
    private fun scrollSelf(dy: Int): Int {
        if (dy == 0) return 0
        if (dy < 0 && scrollInterceptor?.interceptScroll(-1) == true) return 0
        val old = scrollY
        scrollTo(0, old + dy)
        val rest = dy - (scrollY - old)
        if (rest < 0) overScrollListener?.upOverScroll(rest)
        if (rest > 0) overScrollListener?.downOverScroll(rest)
        return scrollY - old
    }

    private fun childUnder(y: Float): View? {
        val contentY = y + scrollY
        for (i in 0 until childCount) {
            val c = getChildAt(i)
            if (contentY >= c.top && contentY < c.bottom) return c
        }
        return null
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN && !userActed) {
            userActed = true
            userActionListener?.onUserAction()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                dragging = !scroller.isFinished
                scroller.forceFinished(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = downY - ev.y
                if (!dragging && abs(dy) > touchSlop) {
                    val direction = if (dy > 0) 1 else -1
                    val child = childUnder(downY)
                    // A child that can scroll this way keeps the gesture (the list hands the rest
                    // over through nested scrolling).
                    if ((child == null || !child.canScrollVertically(direction)) && canScrollVertically(direction)) {
                        dragging = true
                        lastY = ev.y
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = (lastY - ev.y).toInt()
                lastY = ev.y
                scrollSelf(dy)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                velocityTracker?.let {
                    it.computeCurrentVelocity(1000, maxFling.toFloat())
                    val vy = -it.yVelocity.toInt()
                    if (ev.actionMasked == MotionEvent.ACTION_UP && abs(vy) > minFling) {
                        scroller.fling(0, scrollY, 0, vy, 0, 0, 0, maxScrollY)
                        postInvalidateOnAnimation()
                    }
                    it.recycle()
                }
                velocityTracker = null
                dragging = false
            }
        }
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollSelf(scroller.currY - scrollY)
            postInvalidateOnAnimation()
        }
    }

    // ---- nested scrolling with a scrolling child (the main list) ----

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        scroller.forceFinished(true)
    }

    override fun onStopNestedScroll(target: View, type: Int) {}

    /**
     * Before the child scrolls: moving up the page while the container is past the child's top
     * brings the container back first; moving down while the child is not at the top of the
     * screen moves the container first.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val child = directChildOf(target) ?: return
        val childTopOnScreen = child.top - scrollY
        val topLine = if (indexOfChild(child) == 0) 0 else navBarOffset
        if (dy > 0 && childTopOnScreen > topLine) {
            consumed[1] = scrollSelf(min(dy, childTopOnScreen - topLine))
        } else if (dy < 0 && childTopOnScreen < topLine) {
            consumed[1] = scrollSelf(max(dy, childTopOnScreen - topLine))
        }
    }

    /** What the child could not scroll goes to the container. */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int,
                                dyUnconsumed: Int, type: Int) {
        if (dyUnconsumed != 0) scrollSelf(dyUnconsumed)
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean = false

    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        if (!consumed && canScrollVertically(if (velocityY > 0) 1 else -1)) {
            scroller.fling(0, scrollY, 0, velocityY.toInt(), 0, 0, 0, maxScrollY)
            postInvalidateOnAnimation()
            return true
        }
        return false
    }

    override fun getNestedScrollAxes(): Int = ViewCompat.SCROLL_AXIS_VERTICAL

    private fun directChildOf(view: View): View? {
        var v: View? = view
        while (v != null && v.parent !== this) {
            v = v.parent as? View
        }
        return v
    }
}
