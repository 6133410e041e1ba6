/*
 * Sets the spacing around each item of a staggered grid by filling the offset rect for that item.
 * Every gap is a size scaled by screen width over 375 through getSize. The base size comes from
 * remote config, read once at construction by getSearchGridPadding. update can later replace each
 * gap from a page JSON object. getItemOffsets reads the current fields on every pass, so new
 * values apply to offsets computed after update.
 */
package com.alibaba.lite.search.result.view.decoration

import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.orange.OrangeConfig
import com.taobao.uikit.feature.view.TRecyclerView

class QSearchGridItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Must stay declared before space: property initializers run in order and getSize reads
     * screenWidth, so moving it below would scale every size against zero.
     */
    private val screenWidth = DisplayUtil.getScreenWidth()
    private val space = (getSize(getSearchGridPadding()))
    private var interItemSpacingLeft = space
    private var interItemSpacingRight = space
    /**
     * The inner side of each column gets half a gap, so the two neighbouring halves add up to one
     * full gap between columns.
     */
    private var interItemSpacing = space/2
    private var lineSpacing = space

    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // TRecyclerView header holders, and views not laid out by a staggered grid, keep the
        // offsets the superclass left.
        val holder = parent.findContainingViewHolder(view)
        if (holder != null && holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            if (holder is TRecyclerView.HeaderViewHolder) {
                return
            }
            val spanLP = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            //当前是瀑布流双列布局
            if (spanLP.isFullSpan) {
                // Full-span items stretch edge to edge and only get the row gap below them.
                outRect.top = 0
                outRect.bottom = lineSpacing
                outRect.left = 0
                outRect.right = 0
            } else {
                outRect.top = 0
                outRect.bottom = lineSpacing
                // Span 0 is the left column, with the outer left gap and the inner half gap; span
                // 1 mirrors it. With space 12 the columns get 12/6 and 6/12, so the centre gap is
                // 12.
                if (spanLP.spanIndex % 2 == 0) {
                    outRect.left = interItemSpacingLeft
                    outRect.right = interItemSpacing
                } else {
                    outRect.right = interItemSpacingRight
                    outRect.left = interItemSpacing
                }
            }
        }
     }

    /**
     * Scales by screenWidth/375 and rounds; for example, 4 on a 1080 px screen gives 4/375*1080 =
     * 11.52, which rounds to 12.
     */
    private fun getSize(dinamicSize: Float): Int {
        val sizeRatio = dinamicSize / 375
        return Math.round(screenWidth * sizeRatio)
    }

    /**
     * Each key present overrides one gap and absent keys keep their value. A toFloat failure is
     * swallowed, so gaps set before the bad key stay changed and later ones are skipped.
     */
    fun update(pageExtraInfo: JSONObject?){
        if (pageExtraInfo == null){
            return
        }
        try {
            var param = pageExtraInfo?.getString("interItemSpacingLeft")
            param?.let {
                interItemSpacingLeft = getSize(it.toFloat())
            }
            param = pageExtraInfo?.getString("interItemSpacingRight")
            param?.let {
                interItemSpacingRight = getSize(it.toFloat())
            }
            param = pageExtraInfo?.getString("lineSpacing")
            param?.let {
                lineSpacing = getSize(it.toFloat())
            }
            param = pageExtraInfo?.getString("interItemSpacing")
            param?.let {
                // Halved like the initial value, because this gap is split across the inner sides
                // of both columns.
                interItemSpacing = getSize(it.toFloat()) / 2
            }
        }catch (e:Exception){

        }
    }

    fun getSearchGridPadding(): Float {
        val config = OrangeConfig.getInstance().getConfig("image_search_base_config", "searchGridStylePadding", "")
        // Falls back to 4 when the config value is missing or empty.
        return if (TextUtils.isEmpty(config)) 4f else config.toFloat()
    }
}
