/*
 * A two-column vertical staggered grid layout manager for a NestedRecyclerView. Its vertical
 * scrolling depends on the list's scroll direction and boundary flags, which lets a nested list
 * hand scrolling on to other code. After each layout it caches item heights by adapter position,
 * and computeVerticalScrollOffset adds them up to estimate the scroll offset. Before layouts that
 * run simple animations, and when such animations are requested, it calls RecyclerView's
 * markItemDecorInsetsDirty through reflection so decoration insets are measured again. Several
 * superclass calls are wrapped in catch blocks, and scroll exceptions are reported as DataTrack
 * custom events.
 */
package com.alibaba.wireless.cyber.v2.multitab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.wireless.ut.DataTrack
import java.lang.reflect.Method

class NestedStaggeredGridLayoutManager(recyclerView: NestedRecyclerView) :
    StaggeredGridLayoutManager(2, RecyclerView.VERTICAL) {

    /**
     * The list whose isScrollDown and boundary flags drive canScrollVertically; when it is null,
     * the superclass answer is used unchanged.
     */
    private var recyclerView: NestedRecyclerView? = recyclerView
    /**
     * When true, canScrollVertically skips the boundary checks and returns the superclass result.
     */
    var isChildRecyclerView: Boolean = false
    /**
     * When false, canScrollVertically returns false before any other check, which locks vertical
     * scrolling.
     */
    private var isScrollEnabled = true

    //反射获取RecyclerView.markItemDecorInsetsDirty，让ItemDecoration的insets失效，强制刷新
    private var markItemDecorInsetsDirty: Method? = null
    /**
     * Set once the reflective lookup throws NoSuchMethodException, so onLayoutChildren does not
     * retry it on every layout pass.
     */
    private var reflectError = false

    /**
     * Filled in onLayoutCompleted and read by computeVerticalScrollOffset; a position that was
     * never laid out has no entry and counts as 0.
     */
    private var heightMap = HashMap<Int, Int>()

    fun setRecyclerView(recyclerView: NestedRecyclerView) {
        this.recyclerView = recyclerView
    }

    fun setScrollEnabled(flag: Boolean) {
        isScrollEnabled = flag
    }

    override fun canScrollVertically(): Boolean {
        if(!isScrollEnabled) {
            return false
        }
        val canScroll = super.canScrollVertically()
        if (isChildRecyclerView || recyclerView == null) {
            return canScroll
        }
        // Example: isScrollDown true and isReachBottom false make isLastVisibleAtBottomBoundary
        // true, so the superclass result is returned; isScrollDown true, isReachBottom true and
        // isLastItemReachBottom false make both conditions false, and the manager refuses to
        // scroll.
        val isFirstVisibleAtTopBoundary =
            !recyclerView!!.isScrollDown && recyclerView!!.isLastItemReachTop
        val reachBottom = recyclerView!!.isReachBottom
        // The condition reduces to isScrollDown && (!reachBottom || isLastItemReachBottom).
        val isLastVisibleAtBottomBoundary =
            recyclerView!!.isScrollDown &&
                    (!reachBottom || reachBottom && recyclerView!!.isLastItemReachBottom)
        // If neither boundary condition holds, the manager reports that it cannot scroll even when
        // the superclass could.
        return canScroll && (isFirstVisibleAtTopBoundary || isLastVisibleAtBottomBoundary)
    }

    /**
     * The reflective method is only looked up in onLayoutChildren, so before the first layout this
     * step does nothing; failures while invoking it are printed and ignored.
     */
    override fun requestSimpleAnimationsInNextLayout() {
        super.requestSimpleAnimationsInNextLayout()
        markItemDecorInsetsDirty?.let {
            try {
                it.invoke(recyclerView)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            // The lookup runs lazily on the first layout, and the cached Method is reused
            // afterwards.
            if (markItemDecorInsetsDirty == null && !reflectError) {
                try {
                    // Takes the no-argument declared method; setting isAccessible lets invoke
                    // succeed whatever the method's access level.
                    markItemDecorInsetsDirty = RecyclerView::class.java.getDeclaredMethod("markItemDecorInsetsDirty").apply {
                        isAccessible = true
                    }
                } catch (noSuchMethodException: NoSuchMethodException) {
                    noSuchMethodException.printStackTrace()
                    reflectError = true
                }
            }
            try {
                markItemDecorInsetsDirty?.let {
                    // Insets are marked dirty only for passes that will run simple animations, and
                    // always before super lays the children out.
                    if (state.willRunSimpleAnimations()) {
                        it.invoke(recyclerView)
                    }
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            // Any Throwable from the reflection steps or the superclass layout reaches the outer
            // catch and is dropped, so the layout pass returns normally.
            super.onLayoutChildren(recycler, state)
        } catch (e: Throwable) {

        }
    }

    /**
     * Exceptions from the superclass bookkeeping for inserted items are caught and discarded.
     */
    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        try {
            super.onItemsAdded(recyclerView, positionStart, itemCount)
        } catch (ex: Throwable) {
        }
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        // If super throws an Exception, result stays 0, so RecyclerView sees no distance consumed
        // for this dy. The message is reported with an empty first argument.
        var result = 0
        try {
            result = super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: Exception) {
            val args: MutableMap<String, String?> = HashMap()
            args["msg"] = e.message
            DataTrack.getInstance().customEvent("", "StaggerManagerScrollVerticallyException", args)
        }
        return result
    }

    override fun onScrollStateChanged(state: Int) {
        // Follows the same pattern as scrollVerticallyBy: an Exception is reported and not
        // rethrown, while Errors still propagate.
        try {
            super.onScrollStateChanged(state);
        } catch (e: Exception) {
            val args: MutableMap<String, String?> = HashMap()
            args["msg"] = e.message
            DataTrack.getInstance().customEvent("", "StaggerOnScrollStateChangedException", args)
        }

    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)

        // Keyed by adapter position, holding the last recorded height of every position seen so
        // far. Positions beyond the current item count are dropped.
        heightMap.keys.removeAll { it >= state.itemCount }
        // Only attached children are measured, so positions scrolled off screen keep their last
        // recorded height.
        val childCount = childCount
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)!!
            heightMap[getPosition(child)] = child.height
        }
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        try {
           // Index 0 is the first span's first visible position p. The offset is minus that view's
           // top plus the heights of positions 0 to p-1 from both columns. Example: p = 3, top =
           // -40, heights 200, 150 and 180 give 40 + 530 = 570.
           return findFirstVisibleItemPositions(null).takeIf { it.isNotEmpty() }?.let {
                val itemView = findViewByPosition(it[0])
                // If no view is found for the position, the !! throws and the catch below yields
                // 0.
                var offset = -itemView!!.top
                var i = 0
                while (i < it[0]) {
                    offset += heightMap[i] ?: 0
                    i++
                }
               offset
            } ?: 0
        } catch (e: Exception) {}
        return 0
    }

    /**
     * Every constructor forwards to the matching superclass constructor; the subclass exists so
     * that getViewLayoutPosition can be overridden and so that checkLayoutParams can recognise it.
     */
    class LayoutParams : StaggeredGridLayoutManager.LayoutParams {
        constructor(c: Context, attrs: AttributeSet) : super(c, attrs) {}
        constructor(width: Int, height: Int) : super(width, height) {}
        constructor(source: ViewGroup.MarginLayoutParams) : super(source) {}
        constructor(source: ViewGroup.LayoutParams) : super(source) {}
        constructor(source: RecyclerView.LayoutParams) : super(source) {}

        /**
         * A NullPointerException from the superclass lookup becomes RecyclerView.NO_POSITION (-1).
         */
        override fun getViewLayoutPosition(): Int {
            try {
                return super.getViewLayoutPosition()
            }catch (e: NullPointerException) {

            }
            return RecyclerView.NO_POSITION
        }

    }

    /**
     * The orientation is fixed to VERTICAL, so the usual result is MATCH_PARENT width with
     * WRAP_CONTENT height.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return if (canScrollHorizontally()) {
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun generateLayoutParams(context: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        // Both branches call the same constructor name, but the smart cast in the first branch
        // selects the MarginLayoutParams overload, which keeps the margins.
        return if (lp is ViewGroup.MarginLayoutParams) LayoutParams(lp) else LayoutParams(lp)
    }

    /**
     * Params of any other class fail this check, so RecyclerView regenerates them through
     * generateLayoutParams.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        return lp is LayoutParams
    }

    /**
     * Returning false turns off predictive item animations for this manager.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
