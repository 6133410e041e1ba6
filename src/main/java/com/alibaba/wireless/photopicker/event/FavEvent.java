package com.alibaba.wireless.photopicker.event;

/**
 * Posted on the EventBus when the favourite control of the photo preview is tapped. It carries
 * the offer and whether the offer was a favourite before the tap.
 */
public class FavEvent {
    private final String offerId;
    private final boolean fav;

    public FavEvent(String offerId, boolean fav) {
        this.offerId = offerId;
        this.fav = fav;
    }

    public String getOfferId() {
        return offerId;
    }

    public boolean isFav() {
        return fav;
    }
}
