package com.alibaba.wireless.cybertron.component.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.widget.LinearLayoutManager;

/**
 * Linear manager for cybertron lists that sit inside another scrolling list. A list component can
 * lock its scrolling (setScrollEnabled(false)) so the outer list scrolls instead. Layout errors from
 * stale adapter positions while the outer list changes are logged rather than thrown.
 */
public class NestedLinearLayoutManager extends LinearLayoutManager {

    public NestedLinearLayoutManager(Context context) {
        super(context);
    }

    public NestedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            com.alibaba.wireless.core.util.Log.e("NestedLinearLayoutManager", "onLayoutChildren", e);
        }
    }
}
