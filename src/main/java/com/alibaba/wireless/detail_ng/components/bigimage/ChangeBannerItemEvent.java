package com.alibaba.wireless.detail_ng.components.bigimage;

/**
 * Posted on the EventBus when the main banner should show (or has shown) another item of an
 * offer: from the pager itself or from a view that asks the pager to follow (ShapeView).
 */
public class ChangeBannerItemEvent {

    public enum FromScene {
        ViewPager,
        ShapeView
    }

    public final String offerId;
    public final int index;
    public final FromScene fromScene;
    /** Set when the page change should be tracked as an exposure. */
    public boolean needTrack;

    public ChangeBannerItemEvent(String offerId, int index, FromScene fromScene) {
        this.offerId = offerId;
        this.index = index;
        this.fromScene = fromScene;
    }
}
