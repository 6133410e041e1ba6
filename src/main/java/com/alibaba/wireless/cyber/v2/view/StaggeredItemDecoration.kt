/*
 * Sets item offsets for a RecyclerView by the item's layout params. Half-span cells of a staggered
 * grid get mirrored left and right gaps plus a bottom gap. Full-span cells, and items under a
 * LinearLayoutManager, get only top and bottom offsets, which topAndBottomPadding reads from the
 * bound Component's style binding. Staggered spacings are in ap units and are converted to pixels
 * per view through DXScreenTool.
 */
package com.alibaba.wireless.cyber.v2.view

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.wireless.cyber.v2.adapter.ICyberAdapter
import com.alibaba.wireless.cyber.v2.model.Component
import com.taobao.android.dinamicx.widget.utils.DXScreenTool

/**
 * @Description: 处理横向与纵向的间距
 */
class StaggeredItemDecoration(var needPadding: Boolean = true) :
  RecyclerView.ItemDecoration() {
  /**
   * Gap on the inner side of a column. Each column gets this on one side and interItemSpacing on
   * the other, so two neighbouring cells meet with 3 + 3 = 6 between them, and the outer edges get
   * 6 each.
   */
  private var interItemSpacingMiddle = 3f
  private var interItemSpacing = 6f
  /**
   * Bottom gap under every half-span cell; full-span cells take their bottom offset from the style
   * binding instead.
   */
  private var lineSpacing = 7f

  override fun getItemOffsets(
    outRect: Rect,
    view: View,
    parent: RecyclerView,
    state: RecyclerView.State
  ) {
    // If the view has no containing holder, the offsets are left as passed in.
    val viewHolder = parent.findContainingViewHolder(view)
    viewHolder?.let {
      if (it.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
        val layoutParams =
          it.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        // With needPadding false, half-span cells get no horizontal or bottom spacing here.
        if (!layoutParams.isFullSpan && needPadding) {
          // Even span indexes get 6 on the left and 3 on the right; odd ones get the mirror image.
          if (layoutParams.spanIndex % 2 == 0) {
            //瀑布流的左右padding 3和6交换 根据spanIndex来确定是左6右3还是左3右6
            outRect.right =
              DXScreenTool.ap2px(view.context, interItemSpacingMiddle)
            outRect.left = DXScreenTool.ap2px(view.context, interItemSpacing)
          } else {
            outRect.left =
              DXScreenTool.ap2px(view.context, interItemSpacingMiddle)
            outRect.right = DXScreenTool.ap2px(view.context, interItemSpacing)
          }
          outRect.bottom = DXScreenTool.ap2px(view.context, lineSpacing)
        }
        // Full-span cells skip the column spacing and take only component-driven vertical offsets.
        if (layoutParams.isFullSpan) {
          topAndBottomPadding(outRect, view, parent, state)
        }
      } else if (parent.layoutManager is LinearLayoutManager) {
        // GridLayoutManager extends LinearLayoutManager, so grid items also reach this branch.
        topAndBottomPadding(outRect, view, parent, state)
      }
    }
  }

  private fun topAndBottomPadding(
    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
  ) {
    // 控件的Padding处理只跟组件提供的数据有关系
    val pos = parent.getChildLayoutPosition(view)
    (parent.adapter as? ICyberAdapter<*>)?.getData()?.getOrNull(pos)?.let { item ->
      if (item is Component) {
        val paddingStyle = item.template.styleBinding
        val paddingTop = paddingStyle?.paddingTop
        val paddingBottom = paddingStyle?.paddingBottom
        // Int.MIN_VALUE marks an unset padding and becomes 0; other values are used as pixels
        // without conversion.
        outRect.top = if (paddingTop != null && paddingTop != Int.MIN_VALUE) paddingTop else 0
        outRect.bottom =
          if (paddingBottom != null && paddingBottom != Int.MIN_VALUE) paddingBottom else 0
      } else {
        outRect.top = 0
        outRect.bottom = 0
      }
    }
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
  }

}
