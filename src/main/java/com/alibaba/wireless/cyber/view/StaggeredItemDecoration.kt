/*
 * Gives items in a two-column staggered grid left, right and bottom gaps, with dp values converted
 * to pixels by DisplayUtil. The defaults are 9, 4.5 and 9 dp, and updateLineSpacing can replace
 * them with values from a JSON object. Items that are full-span or lack staggered layout params
 * get no offsets, and setting needPadding to false turns all offsets off.
 */
package com.alibaba.wireless.cyber.view

import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.util.DisplayUtil

class StaggeredItemDecoration(var needPadding: Boolean = true) : RecyclerView.ItemDecoration() {
    private var interItemSpacing = 9f
    /**
     * Kept at half of interItemSpacing, so the two inner gaps between columns add up to one outer
     * gap: with 9 dp, 4.5 + 4.5 = 9.
     */
    private var interItemSpacingMiddle = 4.5f
    private var lineSpacing = 9f

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Views without a containing ViewHolder keep the zero offsets.
        val viewHolder = parent.findContainingViewHolder(view) ?: return
        if (viewHolder.itemView.layoutParams !is StaggeredGridLayoutManager.LayoutParams) {
            return
        }

        val layoutParams =
            viewHolder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        if (!layoutParams.isFullSpan) {
            if (needPadding) {
                // An even span index is the left column: it gets the full gap on its outer left
                // edge and the half gap toward the middle. An odd index mirrors this.
                if (layoutParams.spanIndex % 2 == 0) {
                    outRect.right = DisplayUtil.dipToPixel(interItemSpacingMiddle)
                    outRect.left = DisplayUtil.dipToPixel(interItemSpacing)
                } else {
                    outRect.left = DisplayUtil.dipToPixel(interItemSpacingMiddle)
                    outRect.right = DisplayUtil.dipToPixel(interItemSpacing)
                }
                // Only a bottom gap is added, so rows are separated by lineSpacing and nothing is
                // added above the first row.
                outRect.bottom = DisplayUtil.dipToPixel(lineSpacing)
            }
        }

    }

    /**
     * 从 extraInfo 的字符串字段中读取间距配置，非法数值忽略
     * @param extraInfo
     */
    fun updateLineSpacing(extraInfo: JSONObject?) {
        if (extraInfo == null) {
            return
        }

        // A value is applied only when the key holds a non-empty String; values stored as JSON
        // numbers are ignored.
        if (extraInfo.containsKey("interItemSpacing") && extraInfo["interItemSpacing"] is String && !TextUtils.isEmpty(
                extraInfo.getString(
                    "interItemSpacing"
                )
            )
        ) {
            val interItemSpacing = extraInfo.getString("interItemSpacing")!!
            try {
                // If parsing fails, the exception is thrown before any assignment, so both spacing
                // fields keep their old values. A value of "12" sets 12 and 6.
                this.interItemSpacing = interItemSpacing.toFloat()
                interItemSpacingMiddle = this.interItemSpacing / 2
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }

        if (extraInfo.containsKey("lineSpacing") && extraInfo["lineSpacing"] is String && !TextUtils.isEmpty(
                extraInfo.getString(
                    "lineSpacing"
                )
            )
        ) {
            val lineSpacing = extraInfo.getString("lineSpacing")!!
            try {
                this.lineSpacing = lineSpacing.toFloat()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }

}
