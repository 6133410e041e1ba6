package com.alibaba.wireless.detail_dx.event;

/** Asks the legacy detail page of this offer (by business key) to switch from one scene to another. */
public class DXOfferSceneChangeEvent {
    private final String offerId;
    private final String curScene;
    private final String nextScene;

    public DXOfferSceneChangeEvent(String offerId, String curScene, String nextScene) {
        this.offerId = offerId;
        this.curScene = curScene;
        this.nextScene = nextScene;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getCurScene() {
        return curScene;
    }

    public String getNextScene() {
        return nextScene;
    }
}
