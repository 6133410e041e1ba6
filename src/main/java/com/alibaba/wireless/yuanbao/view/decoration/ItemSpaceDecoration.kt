/*
 * Sets the top gap above each chat card. The first adapter position starts with 16 (in ap2px
 * units). When the previous item is a DXChatData, the gap is set from the card's style binding
 * instead. It reads paddingTop when either neighbour is a single card or this card is first;
 * otherwise it reads paddingTopLeft. Both fall back to 12dp.
 */
package com.alibaba.wireless.yuanbao.view.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.yuanbao.adapter.ChatListAdapter
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.view.DXContainer
import com.taobao.android.dinamicx.widget.utils.DXScreenTool
import com.taobao.uikit.feature.view.TRecyclerView

class ItemSpaceDecoration : RecyclerView.ItemDecoration() {

  /**
   * Kept as a string so it goes through the same toFloat parsing as the style values.
   */
  private val defaultPadding = "12"

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    if (view !is DXContainer) {
      return
    }
    var adapter = (parent.adapter as TRecyclerView.HeaderViewAdapter).wrappedAdapter
    adapter as ChatListAdapter
    val data = view.getData()
    val position = parent.getChildAdapterPosition(view)
    // This top value is overwritten below whenever the previous item is a DXChatData.
    if (position == 0) {
      outRect.top = DXScreenTool.ap2px(AppUtil.getApplication(), 16f)
    }
    val preIndex = position - 1
    val preData = adapter.getDataAtIndex(preIndex)
    if (preData !is DXChatData) return
    val preSingleCard =
        preData.template?.extraInfo?.getBoolean("singleCard")
            ?: false
    val curSingleCard =
        data?.template?.extraInfo?.getBoolean("singleCard")
            ?: false
    val isFirst =
        data?.isFirst ?: false
    if (preSingleCard || curSingleCard || isFirst ) {
      val pl = data?.template?.styleBinding?.getString("paddingTop") ?: defaultPadding
      // The style value is in dp: "12" becomes 12dp in pixels. A non-numeric string makes toFloat
      // throw NumberFormatException.
      val value = DisplayUtil.dipToPixel(pl.toFloat())
      outRect.top = value
    } else {
      val pl = data?.template?.styleBinding?.getString("paddingTopLeft") ?:  defaultPadding
      val value = DisplayUtil.dipToPixel(pl.toFloat())
      outRect.top = value
    }


  }
}
