/*
 * Extends TRecyclerView to work with an optional BottomSheetBehavior and to allow vertical
 * scrolling to be switched off. On every touch down it disables dragging of the attached bottom
 * sheet and raises touchFlag, which stays set until resetTouchFlag is called. While enableScroll
 * is false, canScrollVertically reports false for both directions.
 */
package com.alibaba.wireless.yuanbao.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.taobao.uikit.feature.view.TRecyclerView

class NestedRecyclerView : TRecyclerView {
    /**
     * Only dispatchTouchEvent sets this flag and only resetTouchFlag clears it; outside code can
     * read it but not write it.
     */
    var touchFlag: Boolean = false
        private set
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    var enableScroll = true
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    fun getChildRealAdapterPosition(child: View): Int {
        // The adapter position minus one; a child at adapter position 0 gives -1, and a child with
        // no position gives -2.
        return getChildAdapterPosition(child) - 1
    }

    fun setBottomSheetBehavior(bottomSheetBehavior: BottomSheetBehavior<*>?) {
        this.bottomSheetBehavior = bottomSheetBehavior
    }

    private fun init(context: Context) {
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            // This runs before super dispatches the event, so the sheet cannot start dragging from
            // this gesture; nothing in this class turns dragging back on.
            bottomSheetBehavior?.isDraggable = false
            touchFlag = true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only the vertical check is overridden, so horizontal scrolling is unaffected by
     * enableScroll.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        if (!enableScroll) {
            return false
        }
        return super.canScrollVertically(direction)
    }

    fun resetTouchFlag() {
        touchFlag = false
    }
}
