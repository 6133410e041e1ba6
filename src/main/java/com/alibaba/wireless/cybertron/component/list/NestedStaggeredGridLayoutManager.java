package com.alibaba.wireless.cybertron.component.list;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered manager for cybertron lists nested in another list; scrolling can be locked, and
 * stale-position layout errors are logged rather than thrown. (The cyber v1/v2
 * NestedStaggeredGridLayoutManager classes take the RecyclerView in their constructor and serve
 * another list; cybertron builds this one from span count and orientation.)
 */
public class NestedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    private boolean mScrollEnabled = true;

    public NestedStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.alibaba.wireless.core.util.Log.e("NestedStaggeredGridLayoutManager", "onLayoutChildren", e);
        }
    }
}
