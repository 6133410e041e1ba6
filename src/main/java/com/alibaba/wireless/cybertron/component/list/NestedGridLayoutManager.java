/*
 * A GridLayoutManager with two independent changes: a caller can switch off vertical scrolling,
 * and an IndexOutOfBoundsException during layout does not crash the app.
 */
package com.alibaba.wireless.cybertron.component.list;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid manager for cybertron lists nested in another list; scrolling can be locked like
 * NestedLinearLayoutManager, and stale-position layout errors are logged rather than thrown.
 */
public class NestedGridLayoutManager extends GridLayoutManager {

    /**
     * Starts true, so a new manager scrolls like a plain grid until setScrollEnabled(false) is
     * called.
     */
    private boolean mScrollEnabled = true;

    public NestedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NestedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so a horizontal grid still answers false whatever the flag is. Only
        // vertical scrolling is gated; horizontal scrolling is untouched.
        return mScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If an IndexOutOfBoundsException is thrown, this layout pass stays unfinished and the
            // error is only logged. Any other exception still propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.alibaba.wireless.core.util.Log.e("NestedGridLayoutManager", "onLayoutChildren", e);
        }
    }
}
