/*
 * Centers the target item in the RecyclerView when a smooth scroll is requested, instead of the
 * default of bringing it just into view. Calls to smoothScrollToPosition build a
 * CenterSmoothScroller. That scroller measures the distance between the item's midpoint and the
 * visible area's midpoint, and moves at a fixed speed per inch.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (recyclerView != null) {
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    private static final class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            int mBoxMid = boxStart + (boxEnd - boxStart) / 2;
            int mChildMid = viewStart + (viewEnd - viewStart) / 2;
            return mBoxMid - mChildMid;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This is 200 ms per inch: at 400 dpi it gives 0.5 ms per pixel, so 1000 pixels take
            // about 500 ms.
            return 200f / displayMetrics.densityDpi;
        }
    }
}
