package com.alibaba.wireless.detail_ng.components.circulation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Feeds MarqueeTimerContainer: makes the row views, binds the row for an index, and may set the
 * interval and animation time (0 keeps the container's own values).
 */
public interface MarqueeAdapter {
    View onCreateView(LayoutInflater inflater, ViewGroup parent);

    void onUpdateView(View view, int index);

    int getMarqueeTime();

    int getMarqueeAnimationTime();
}
