/*
 * Adds gutters around single-column items in a staggered grid when needPadding is set. An even
 * span index gets 9dp on the left and 4.5dp on the right, and an odd one the reverse, with 9dp
 * below. In a two-column grid this gives 9dp at both outer edges and 4.5 + 4.5 = 9dp between
 * columns. Full-span items, non-staggered items and decorations built with needPadding false get
 * no offsets from this code.
 */
package com.alibaba.wireless.cybertron.component.list;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.wireless.util.DisplayUtil;

public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

    public StaggeredItemDecoration(boolean needPadding) {
        this.needPadding = needPadding;
    }

    public boolean needPadding;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
        if (holder != null) {
            if (!(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
                return;
            }
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if (!params.isFullSpan()) {
                if (needPadding) {
                    // Even index means the left column in a two-column grid, so its outer edge
                    // gets the full 9dp.
                    if (params.getSpanIndex() % 2 == 0) {
                        outRect.right = DisplayUtil.dipToPixel(4.5f);
                        outRect.left = DisplayUtil.dipToPixel(9f);
                    } else {
                        outRect.left = DisplayUtil.dipToPixel(4.5f);
                        outRect.right = DisplayUtil.dipToPixel(9f);
                    }
                    outRect.bottom = DisplayUtil.dipToPixel(9f);
                }

            }
        }
    }

    /**
     * Empty override: the decoration only reserves space and draws nothing.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }
}
