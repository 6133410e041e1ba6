/*
 * Scroller that multiplies the duration of each startScroll call by a settable factor, so scrolls
 * can be slowed or sped up without changing their distance.
 */
package com.alibaba.wireless.detail_ng.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SmoothScroller extends Scroller {

    private double mScrollFactor = 1;

    public SmoothScroller(Context context) {
        super(context);
    }

    public SmoothScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public SmoothScroller(Context context, Interpolator interpolator, boolean flyWheel) {
        super(context, interpolator, flyWheel);
    }

    public void setScrollDurationFactor(double factor) {
        mScrollFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // With the default factor of 1, durations are unchanged. Example: 250 with factor 2.0
        // gives 500. The cast truncates, so 250 with 0.333 gives 83.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
    }
}
