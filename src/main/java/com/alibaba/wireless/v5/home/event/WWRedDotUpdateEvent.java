package com.alibaba.wireless.v5.home.event;

import android.view.View;

/**
 * Posted on the EventBus when the search bar's WangWang (messages) red dot changes: carries the
 * red dot view whose state other title bars should mirror, or null when the dot is hidden.
 */
public class WWRedDotUpdateEvent {
    private final View redDot;

    public WWRedDotUpdateEvent(View redDot) {
        this.redDot = redDot;
    }

    /** The red dot view to mirror, or null when the dot is not shown. */
    public View getRedDot() {
        return redDot;
    }

    public boolean isShow() {
        return redDot != null;
    }
}
