/*
 * Footer row that wraps a LoadingLayout and shows load-more progress. The adapter's renderer
 * passes in the footer's model; onUpdate reads an integer state from the model's data and switches
 * the layout between refreshing, reset, hidden and error. In the error state, tapping the footer
 * asks the model to load again. It implements INativeComponent so it can be driven like any other
 * native component.
 */
package com.alibaba.wireless.cyber.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.model.LoadMoreFooterItemModel
import com.alibaba.wireless.cyber.renderer.INativeComponent
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.widget.pulltorefresh.LoadingLayout

/**
 * Wrap the old implement LoadingLayout
 */
open class LoadMoreFooterView(context: Context) : FrameLayout(context), INativeComponent {
    /**
     * Labels passed in order to the pull, release and refreshing setters in init.
     */
    private val tipArray = arrayOf("上拉加载更多", "松开加载更多", "正在加载...")
    var loadMoreView: LoadingLayout

    companion object {
        const val CONST_VAL_NAME = "loadMoreFooter"
    }

    init {
        loadMoreView = LoadingLayout(context, 2, null)
        loadMoreView.setPullLabel(tipArray[0])
        loadMoreView.setReleaseLabel(tipArray[1])
        loadMoreView.setRefreshingLabel(tipArray[2])
        // Fixed 44dp height, converted to pixels, filling the footer's width.
        addView(loadMoreView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPixel(44f)))
    }

    override fun onUpdate(context: Context, itemModel: ItemModel) {
        // When data is null, or the state matches none of the four constants, no branch runs and
        // the view keeps its previous look.
        var state: Int? = itemModel.data?.getIntValue("state")
        if (state != null && state == LoadMoreFooterItemModel.STATE_REFRESHING) {
            // loading
            loadMoreView.visibility = View.VISIBLE
            loadMoreView.refreshing()
        } else if (state != null && state == LoadMoreFooterItemModel.STATE_DONE) {
            // loaded
            loadMoreView.visibility = View.VISIBLE
            loadMoreView.reset()
        } else if (state != null && state == LoadMoreFooterItemModel.STATE_NO_DATA) {
            // hidden
            loadMoreView.visibility = View.GONE
        } else if (state != null && state == LoadMoreFooterItemModel.STATE_ERROR) {
            // error: tap to retry
            loadMoreView.visibility = View.VISIBLE
            if (itemModel is LoadMoreFooterItemModel) {
                // The listener sits on the whole footer frame, so a tap anywhere on it calls the
                // model's loadMore.
                setOnClickListener {
                    itemModel.loadMore()
                }
            }

            loadMoreView.error()
        }
    }

    override fun onDestroy(context: Context) {

    }
}
