/*
 * Lays out a RecyclerView as a two-column vertical staggered grid and keeps exceptions from
 * layout, item insertion, scrolling and scroll-state changes from propagating: some are silently
 * dropped, others are reported through DataTrack. On the first layout it looks up RecyclerView's
 * private markItemDecorInsetsDirty method by reflection. It then calls that method before layouts
 * that will run simple animations, and whenever simple animations are requested, so item
 * decoration insets get recomputed. onLayoutCompleted records child heights by adapter position in
 * heightMap, and computeVerticalScrollOffset sums those heights to estimate the scroll offset. It
 * also supplies its own LayoutParams subclass, and checkLayoutParams accepts only that subclass.
 */
package com.alibaba.wireless.cyber.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.wireless.ut.DataTrack
import java.lang.reflect.Method

class NestedStaggeredGridLayoutManager(private val recyclerView: RecyclerView) :
    StaggeredGridLayoutManager(2, VERTICAL) {

    /**
     * Reflected handle to markItemDecorInsetsDirty, bound to the recyclerView passed in. It stays
     * null until onLayoutChildren resolves it, and stays null for good if the lookup fails.
     */
    private var markItemDecorInsetsDirty: Method? = null
    /**
     * Set after a NoSuchMethodException, so later layout passes skip the reflection lookup instead
     * of retrying it every time.
     */
    private var reflectError = false
    /**
     * Maps adapter position to the last measured height in pixels.
     */
    private val heightMap = mutableMapOf<Int, Int>()

    override fun requestSimpleAnimationsInNextLayout() {
        super.requestSimpleAnimationsInNextLayout()
        // Before the first onLayoutChildren the handle is still null, so this override then only
        // calls the superclass.
        if (markItemDecorInsetsDirty != null) {
            try {
                markItemDecorInsetsDirty!!.invoke(recyclerView)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            if (markItemDecorInsetsDirty == null && !reflectError) {
                try {
                    markItemDecorInsetsDirty =
                        RecyclerView::class.java.getDeclaredMethod("markItemDecorInsetsDirty")
                    if (null != markItemDecorInsetsDirty) {
                        markItemDecorInsetsDirty!!.isAccessible = true
                    }
                } catch (e: NoSuchMethodException) {
                    e.printStackTrace()
                    reflectError = true
                }
            }
            // Insets are marked dirty only for passes that will run simple animations; other
            // layouts use the cached insets.
            if (markItemDecorInsetsDirty != null && state.willRunSimpleAnimations()) {
                try {
                    markItemDecorInsetsDirty!!.invoke(recyclerView)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // Any Throwable thrown here or by the reflection above is dropped without logging.
            super.onLayoutChildren(recycler, state)
        } catch (t: Throwable) {
        }
    }

    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        try {
            super.onItemsAdded(recyclerView, positionStart, itemCount)
        } catch (t: Throwable) {
        }
    }

    /**
     * Opting out of predictive item animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        // On an exception the message is reported, and 0 is returned, meaning no scroll distance
        // was consumed in this call.
        return try {
            super.scrollVerticallyBy(dy, recycler, state)
        } catch (e: Exception) {
            val params = mutableMapOf<String, String?>()
            params["msg"] = e.message
            DataTrack.getInstance().customEvent("", "StaggerManagerScrollVerticallyException", params)
            0
        }
    }

    override fun onScrollStateChanged(state: Int) {
        try {
            super.onScrollStateChanged(state)
        } catch (e: Exception) {
            val params = mutableMapOf<String, String?>()
            params["msg"] = e.message
            DataTrack.getInstance().customEvent("", "StaggerOnScrollStateChangedException", params)
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // Holds the last recorded height of every position seen so far. Positions beyond the
        // current item count are dropped.
        heightMap.keys.removeAll { it >= state.itemCount }
        // Only attached children are refreshed. Positions that have scrolled out of view keep the
        // height recorded when they were last laid out.
        val childCount = childCount
        for (i in 0 until childCount) {
            val view = getChildAt(i)!!
            heightMap[getPosition(view)] = view.height
        }
    }

    /**
     * Estimates the offset as the distance the first visible item sits above the top edge, plus
     * the recorded heights of every earlier position, with unrecorded positions counting as 0.
     * Example: first visible position 3 with top -40 and recorded heights 200, 150 and 180 gives
     * 40 + 530 = 570.
     */
    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {

        if (childCount == 0) {
            return 0
        }

        var offset = 0
        try {
            // One entry is returned per span; only the first span's position is used.
            val firstVisiblePositions = findFirstVisibleItemPositions(null)
            if (firstVisiblePositions.isEmpty()) {
                return 0
            }
            // If no view is found, the !! throws before offset is changed, and the catch makes the
            // method return 0.
            val firstChild = findViewByPosition(firstVisiblePositions[0])!!
            val top = firstChild.top
            offset = -top
            val firstVisible = firstVisiblePositions[0]
            for (i in 0 until firstVisible) {
                offset += (heightMap[i] ?: 0)
            }
        } catch (e: Exception) {
        }

        return offset
    }

    class LayoutParams : StaggeredGridLayoutManager.LayoutParams {
        constructor(c: Context?, attrs: AttributeSet?) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.MarginLayoutParams?) : super(source)
        constructor(source: ViewGroup.LayoutParams?) : super(source)
        constructor(source: RecyclerView.LayoutParams?) : super(source)

        /**
         * Returns -1 instead of throwing when the superclass hits a NullPointerException.
         */
        override fun getViewLayoutPosition(): Int {
            return try {
                super.getViewLayoutPosition()
            } catch (e: NullPointerException) {
                -1
            }
        }
    }

    /**
     * With the VERTICAL orientation set in the constructor, the second branch applies: full width
     * and wrap-content height.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return if (canScrollHorizontally()) {
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        return LayoutParams(
            c,
            attrs
        )
    }

    /**
     * Both branches name the same constructor, but the smart cast selects the MarginLayoutParams
     * overload, so margins are copied. Otherwise the plain ViewGroup.LayoutParams overload is
     * used.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return if (lp is ViewGroup.MarginLayoutParams) {
            LayoutParams(
                lp
            )
        } else {
            LayoutParams(
                lp
            )
        }
    }

    /**
     * Any other params type fails this check, which makes RecyclerView convert it through
     * generateLayoutParams.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        return lp is LayoutParams
    }
}
