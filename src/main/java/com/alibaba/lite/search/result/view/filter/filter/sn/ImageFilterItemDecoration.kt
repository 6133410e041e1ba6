package com.alibaba.lite.search.result.view.filter.filter.sn

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taobao.android.dinamic.property.ScreenTool

/**
 * Spacing between the titles of the horizontal quick filter bar: each title but the last keeps a
 * 6-unit gap (converted by ScreenTool, as the bar's own margins are) to its right.
 */
class ImageFilterItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.right = ScreenTool.getPx(parent.context, "6", -1)
        }
    }
}
