package com.alibaba.wireless.detail_dx.event;

/**
 * Posted when a detail countdown (or a DX refresh event) asks the page of one offer to reload.
 * Subscribers compare the offer id with the one they show.
 */
public class DXOfferRefreshEvent {
    private final String offerId;

    public DXOfferRefreshEvent(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferId() {
        return offerId;
    }
}
