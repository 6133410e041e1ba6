package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2;

/**
 * Posted on the EventBus when the banner of an offer should move to another item.
 */
public class ChangeBannerItemEvent {
    public final String offerId;
    public final int index;

    public ChangeBannerItemEvent(String offerId, int index) {
        this.offerId = offerId;
        this.index = index;
    }
}
