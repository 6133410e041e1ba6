package com.alibaba.wireless.cybertron.render;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.alibaba.wireless.roc.component.RocUIComponent;

/**
 * Spacing of a two-column cybertron grid: items of one column get a gap of 6dp between the columns
 * and 6dp below. Full-width items (span size = span count) and hidden components get no spacing.
 */
public class GridItemDec extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public GridItemDec(Context context) {
        mSpace = Math.round(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof RocBaseAdapter.BaseViewHolder) {
            RocUIComponent component = ((RocBaseAdapter.BaseViewHolder) holder).component;
            if (component != null && !component.isVisible()) {
                return;
            }
        }
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = manager.getSpanCount();
        if (lp.getSpanSize() >= spanCount) {
            return;
        }
        int column = lp.getSpanIndex();
        // Each column gives up an equal share of the gaps, so the columns stay the same width.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        outRect.bottom = mSpace;
    }
}
