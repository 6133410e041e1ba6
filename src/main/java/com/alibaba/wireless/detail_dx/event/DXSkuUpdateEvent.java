package com.alibaba.wireless.detail_dx.event;

/** Asks the SKU component of one offer to refresh its selection summary. */
public class DXSkuUpdateEvent {
    public String offerId;

    public DXSkuUpdateEvent(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferId() {
        return offerId;
    }
}
