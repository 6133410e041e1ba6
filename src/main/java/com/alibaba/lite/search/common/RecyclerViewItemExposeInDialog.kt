/*
 * Reports RecyclerView items to an OnItemExposeListener once enough of each is visible on screen.
 * Construction attaches a one-shot global layout listener for the first layout and a scroll
 * listener that rechecks on every scroll; addOnGlobalLayoutListener queues one more one-shot pass.
 * Each pass takes the layout manager's visible position range and tests every attached item view
 * with isViewVisible. No record of reported positions is kept, so the same position can be
 * reported on many passes.
 */
package com.alibaba.lite.search.common

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.wireless.util.DisplayUtil

class RecyclerViewItemExposeInDialog(var recyclerView: RecyclerView,var itemExposeListener:OnItemExposeListener) {
    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                handleCurrentVisibleItems()
                // Removing itself after the first callback stops this pass from running on every
                // later layout.
                this@RecyclerViewItemExposeInDialog.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
        this.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                handleCurrentVisibleItems()
            }
        })
    }

    /**
     * Useful after new data is bound with no scroll following; each call adds its own separate
     * one-shot listener.
     */
    fun addOnGlobalLayoutListener() {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                handleCurrentVisibleItems()
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun handleCurrentVisibleItems() {
        // Any exception thrown during the pass is swallowed, so a failed pass simply reports
        // nothing.
        try{
            var  brange = IntArray(2)
            var recyclerViewLayoutManager = recyclerView?.layoutManager
            // For any other layout manager orientation stays -1, which matches neither axis, so
            // isViewVisible reports nothing.
            var orientation = -1
            if(recyclerViewLayoutManager is LinearLayoutManager){
                brange = findRangeLinear(recyclerViewLayoutManager)
                orientation = recyclerViewLayoutManager.orientation
            }else if(recyclerViewLayoutManager is GridLayoutManager){
                brange = findRangeGrid(recyclerViewLayoutManager)
                orientation = recyclerViewLayoutManager.orientation
            }else if(recyclerViewLayoutManager is StaggeredGridLayoutManager){
                brange = findRangeStaggeredGrid(recyclerViewLayoutManager)
                orientation = recyclerViewLayoutManager.orientation
            }
            if(brange != null && brange.size >= 2){
                // With no visible items the managers return RecyclerView.NO_POSITION (-1), giving
                // the range -1..-1; findViewByPosition(-1) then yields null and nothing is
                // reported.
                for (i in brange[0]..brange[1]){
                    val subView = recyclerViewLayoutManager?.findViewByPosition(i)
                    if (subView != null) isViewVisible(subView, i, orientation)
                    if(i == brange[1]) {
                        break
                    }
                }
            }
        }catch (e: Exception){}
    }

    private fun findRangeLinear(manager: LinearLayoutManager?): IntArray {
        val brange = IntArray(2)
        brange[0] = manager!!.findFirstVisibleItemPosition()
        brange[1] = manager.findLastVisibleItemPosition()
        return brange
    }

    private fun findRangeGrid(manager: GridLayoutManager?): IntArray {
        val brange = IntArray(2)
        brange[0] = manager!!.findFirstVisibleItemPosition()
        brange[1] = manager.findLastVisibleItemPosition()
        return brange
    }

    private fun findRangeStaggeredGrid(manager: StaggeredGridLayoutManager?): IntArray {
        // A staggered grid gives one first and one last visible position per span; findRange
        // merges them.
        val startPositions = IntArray(manager!!.getSpanCount())
        val endPositions = IntArray(manager.spanCount)
        manager.findFirstVisibleItemPositions(startPositions)
        manager.findLastVisibleItemPositions(endPositions)
        return findRange(startPositions, endPositions)
    }

    /**
     * Takes the smallest first position and the largest last one, e.g. starts [3, 2] and ends [7,
     * 8] give [2, 8].
     */
    private fun findRange(startPos: IntArray, endPos: IntArray): IntArray {
        val brange = IntArray(2)
        var startPosition = startPos[0]
        var endPosition = endPos[0]
        run {
            var i = 1
            val len = startPos.size
            while (i < len) {
                if (startPosition > startPos[i]) {
                    startPosition = startPos[i]
                }
                i++
            }
        }
        var i = 1
        val len = endPos.size
        while (i < len) {
            if (endPosition < endPos[i]) {
                endPosition = endPos[i]
            }
            i++
        }
        brange[0] = startPosition
        brange[1] = endPosition
        return brange
    }

    private fun isViewVisible(view: View, position: Int, orientation: Int) {
        val rect = Rect()
        val isVisible = view.getGlobalVisibleRect(rect)
        // Integer division sets the threshold: a 300 px tall item in a vertical list needs more
        // than 100 px visible.
        val hVisible = orientation == RecyclerView.VERTICAL && rect.height() > view.measuredHeight / 3
        val wVisible = orientation == RecyclerView.HORIZONTAL && rect.width() > view.measuredWidth / 3
        val visible = hVisible || wVisible
        val screenHeight = DisplayUtil.getScreenHeight()
        val screenWidth = DisplayUtil.getScreenWidth()
        // intersect also clips rect to the screen bounds and returns false when the two do not
        // overlap.
        val intersect = rect.intersect(Rect(0, 0, screenWidth, screenHeight))
        if (isVisible && visible && intersect) {
            itemExposeListener?.onItemViewVisible(recyclerView, true, position)
        }
    }
}
