/*
 * Paints one background drawable behind each run of related chat cards in the list. onDraw walks
 * the visible children and skips views that are not DXContainer, cards with cardType 0 and
 * force-merge cards. For each remaining card, it asks findLastIndexInSameBatch for the last child
 * of its run, stretches the drawable from the first to that child, and then jumps past the run.
 * The parent must be a NestedRecyclerView whose adapter is a header wrapper around
 * ChatListAdapter, or the casts throw.
 */
package com.alibaba.wireless.yuanbao.view.decoration

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.yuanbao.adapter.ChatListAdapter
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.view.DXContainer
import com.alibaba.wireless.yuanbao.view.NestedRecyclerView
import com.taobao.android.dinamicx.widget.utils.DXScreenTool
import com.taobao.uikit.feature.view.TRecyclerView

class DrawBackgroundDecoration(context: Context, backgroundRes: Int,
                               groupSize: Int = 2) : RecyclerView.ItemDecoration() {

  // the group size is fixed, the constructor argument is not used
  private val groupSize = 2
  private var mContext = context
  private var background = ContextCompat.getDrawable(context, backgroundRes)
  /**
   * Horizontal inset, subtracted from the left edge of the first child and the right edge of the
   * last child of each run.
   */
  private val leftRightMargin = DXScreenTool.ap2px(mContext, 16f)


  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    var childCount = parent.childCount
    if (childCount == 0)
      return
    // Data is looked up in the wrapped adapter, using the header-free positions from
    // getChildRealAdapterPosition.
    var adapter = (parent.adapter as TRecyclerView.HeaderViewAdapter).wrappedAdapter

    adapter as ChatListAdapter
    //绘制一个背景
    var i = 0
    while (i < childCount) {
      var view = parent.getChildAt(i)
      if (view !is DXContainer) {
        i++
        continue
      }
      val pos = (parent as NestedRecyclerView).getChildRealAdapterPosition(view)
      var data = adapter.getDataAtIndex(pos) as DXChatData
      // Safe cast, so preData is null when the previous item is missing or not a DXChatData; it
      // only affects how far up the background reaches.
      var preData = adapter.getDataAtIndex(pos - 1) as? DXChatData
      var singleCard = data.template?.extraInfo?.getBoolean(
        "singleCard"
      )
      val needForceMerge = data.needForceMerge()

      if (data.template?.cardType == 0 || needForceMerge) {
        i++
        continue
      } //为transient 和 marker则跳过

      var lastIndex = findLastIndexInSameBatch(
        childIndex = i,
        recyclerView = parent,
        batchIndex = data.belongsBatch,
        singleCard ?: false
      )
      // A single card whose run ends at itself gets no background.
      if (singleCard == true && lastIndex == i) {
        i++
        continue
      }

      var finalLastView = parent.getChildAt(lastIndex)

      //绘制

      var left = view.left + leftRightMargin
      var right = finalLastView.right - leftRightMargin
      // When this card continues a multi-card group, the top is raised by 20dp so the background
      // joins the previous card's area without a gap.
      var top = if (preData != null && !preData.isSingleCard() && !data.isFirst && !data.isSingleCard()) {
        view.top - DisplayUtil.dipToPixel(20f)
      } else {
        view.top
      }
      var bottom = finalLastView.bottom
      background!!.setBounds(left, top, right, bottom)
      background!!.draw(c)

      //调整指针

      if (lastIndex != i) {
        // Skips the children the run already covered. For example, i = 2 and lastIndex = 4 gives i
        // = 5, so children 3 and 4 are not painted a second time.
        i = lastIndex + 1

      } else {

        i++
      }
    }


  }

  /**
   * Finds the child index where a run starting at childIndex ends. For a non-single card, phase
   * one scans forward and stops at the first child whose next adapter item is single or first, or
   * at the last child. Phase two then moves further while the next item needs a force merge. For
   * example, it might stop at child 3 while the item after 3 is force-merge and the item after 4
   * is not; the result is then 4.
   */
  private fun findLastIndexInSameBatch(
    childIndex: Int,
    recyclerView: RecyclerView,
    batchIndex: Int,
    isSingleCard: Boolean
  ): Int {
    var childCount = recyclerView.childCount
    var adapter = (recyclerView.adapter as TRecyclerView.HeaderViewAdapter).wrappedAdapter
    adapter as ChatListAdapter
    var finalStartIndexUpdate = childIndex
    if (!isSingleCard && finalStartIndexUpdate <= childCount) {
      //向前回溯
      for (index in finalStartIndexUpdate..childCount) {
        var child = recyclerView.getChildAt(index)
        val pos = (recyclerView as NestedRecyclerView).getChildRealAdapterPosition(child)
        var data = adapter.getDataAtIndex(pos + 1) as? DXChatData

        val singleCard = (data?.isSingleCard() ?: false)
        val firstCard = (data?.isFirst ?: false)
        // The next item starting a new group, or the end of the visible children, closes the run
        // at this child.
        if ((index == childCount - 1) || singleCard || firstCard) {
          finalStartIndexUpdate = index
          break
        }
      }
    }

    //从前向后检查

    for (index in finalStartIndexUpdate until childCount) {
      val child = recyclerView.getChildAt(index)
      val pos = (recyclerView as NestedRecyclerView).getChildRealAdapterPosition(child)
      val item = adapter.getDataAtIndex(pos + 1) as? DXChatData

      //从前向后回溯 直到可以合并的 或者非batch的项

      if (item == null || !item.needForceMerge()) {
        finalStartIndexUpdate = index
        break
      }
    }
    return finalStartIndexUpdate
  }


}
