package com.alibaba.wireless.widget;

import android.content.Context;

/**
 * The app's linear layout manager. Lists ask it for visible positions; scrolling can be switched
 * off (then neither direction scrolls).
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    private boolean mScrollEnabled = true;

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return mScrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollEnabled && super.canScrollHorizontally();
    }
}
