/*
 * Records each laid-out item's pixel height by adapter position after every layout pass and every
 * vertical scroll, and computeVerticalScrollOffset adds the recorded heights of all items above
 * the first visible one to how far that item sits above the top. The offset therefore depends on
 * items having been laid out at least once.
 */
package com.alibaba.wireless.detail_ng.components.nestedview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * Vertical LinearLayoutManager whose vertical scroll offset is the real pixel distance from the
 * top: the heights of laid-out items are remembered, so the offset stays right with items of
 * different heights.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    /**
     * Adapter position to last measured height in pixels; entries are only ever overwritten, so an
     * item keeps its old height here until it is laid out again.
     */
    private final Map<Integer, Integer> mHeights = new HashMap<>();

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                mHeights.put(getPosition(child), child.getHeight());
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Refreshed after the scroll so items that just came on screen are recorded before
                // the offset is next asked for.
                mHeights.put(getPosition(child), child.getHeight());
            }
        }
        return scrolled;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int first = findFirstVisibleItemPosition();
        View firstView = findViewByPosition(first);
        if (first < 0 || firstView == null) {
            return 0;
        }
        // getY is the item's top inside the RecyclerView. For example, if the first visible item
        // sits 30 px above the top (y = -30) and is at position 2, with items 0 and 1 recorded at
        // 200 and 150 px, the offset is 30 + 350 = 380.
        int offset = -(int) firstView.getY();
        for (int i = 0; i < first; i++) {
            Integer h = mHeights.get(i);
            // A position never laid out counts as zero height.
            offset += h == null ? 0 : h;
        }
        return offset;
    }
}
