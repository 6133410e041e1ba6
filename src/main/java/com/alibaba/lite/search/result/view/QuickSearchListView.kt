/*
 * Lays out header items from a QAdapter as direct children of this HeaderLayout, with no
 * recycling. Setting an adapter registers a private observer. A full change strips every child not
 * tagged status_bar and rebuilds all items, while an item change swaps only the view tagged
 * index_N. Each view gets a layout position offset by the base position and a level taken from its
 * layout type.
 */
package com.alibaba.lite.search.result.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.alibaba.lite.search.result.view.adapter.QAdapter
import com.alibaba.lite.search.result.view.adapter.QDataObserver
import com.alibaba.lite.search.result.view.adapter.QViewHolder
import com.alibaba.wireless.dpl.component.multilayer.HeaderLayout

class QuickSearchListView: HeaderLayout {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private val observer: QDataObserver = object : QDataObserver() {
        override fun onChanged() {
            notifyDataChange()
        }

        // Only positionStart is rebuilt, since QAdapter.notifyItemChanged always sends a count of
        // 1. The listener is attached first so that it runs on the layout pass that follows.
        override fun onItemChanged(positionStart: Int, itemCount: Int) {
            headHeightListener?.let {
                viewTreeObserver.addOnGlobalLayoutListener(it)
            }
            notifyItemChanged(positionStart)
        }
    }

    var adapter: QAdapter<QViewHolder>? = null
        set(value) {
            // Reassigning the same adapter does nothing, so its observer is never registered
            // twice. No views are built here; they appear when the adapter next calls
            // notifyDataSetChanged.
            if (field === value) {
                return
            }
            field?.unregisterObserver(observer)

            field = value
            field?.registerObserver(observer)

        }
    /**
     * Added to each item index to form its HeaderLayout position, so with the default of 1, item 0
     * gets position 1.
     */
    private var mBasePosition = 1
    private var headHeightListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val tagKey: Int = 1583667544

    fun setBasePosition(position: Int) {
        mBasePosition = position
    }

    private fun getBasePosition(): Int {
        return mBasePosition
    }

    // Removes every child whose tag does not match tagToRetain
    private fun retainViewsByTag(
        parentView: ViewGroup?,
        tagToRetain: String
    ) {
        if (parentView == null) return

        // Children are collected first and removed afterwards, because removing while indexing
        // would shift later children and skip some of them.
        val viewsToRemove = mutableListOf<View>()
        val childCount = parentView.childCount
        for (i in 0 until childCount) {
            val child = parentView.getChildAt(i)
            val tag = child.tag
            if (tag == null || tag.toString() != tagToRetain) {
                viewsToRemove.add(child)
            }
        }

        viewsToRemove.forEach { parentView.removeView(it) }
    }

    private fun notifyDataChange() {
        retainViewsByTag(this, "status_bar")

        val adapter = adapter ?: return

        for (i in 0 until adapter.getItemCount()) {
            bindAndAddView(i)
        }
    }

    private fun notifyItemChanged(index: Int) {
        val adapter = adapter ?: return

        if (index < 0 || index >= adapter.getItemCount()) {
            return
        }

        // Views are found by the index_N tag set in bindAndAddView, so the old view for this index
        // is replaced rather than duplicated.
        val originalView: View? = findViewWithTag("index_$index")

        originalView?.let { removeView(it) }

        if (index < 0 || index >= adapter.getItemCount()) {
            return
        }
        bindAndAddView(index)
    }

    private fun bindAndAddView(index: Int) {
        val adapter = adapter ?: return

        val type = adapter.getItemViewType(index)
        val layoutType = adapter.getItemLayoutType(index)
        val holder = adapter.createViewHolder(this, type)
        if (holder != null) {
            adapter.bindViewHolder(holder, index)
            val v: View? = holder.itemView
            if (v != null) {
                v.tag = "index_$index"
            }

            // The level follows the layout type: fold is 0, pin is 2, and anything else, float
            // included, is 1. Pinned views are appended at the end, and all others are inserted at
            // child index 0.
            val layoutParams: HeaderLayout.LayoutParams = generateDefaultLayoutParams()

            layoutParams.position = index + getBasePosition()
            layoutParams.level = when (layoutType) {
                "fold" -> 0
                "pin" -> 2
                else -> 1
            }

            if (layoutType == "pin") {
                addView(holder.itemView, layoutParams)
            } else {
                addView(holder.itemView, 0, layoutParams)
            }
        }
    }

    fun setHeadHeightListener(action: ViewTreeObserver.OnGlobalLayoutListener?) {
        headHeightListener = action
    }
}
