// Stand-in for the Taobao UIKit: a RecyclerView's new scroll state (RecyclerView.SCROLL_STATE_*), posted by ScrollStateChangeFeature.
package com.taobao.uikit.feature.event;

public class ScrollStateChangeFeatureEvent {
    public final int newState;

    public ScrollStateChangeFeatureEvent(int newState) {
        this.newState = newState;
    }
}
