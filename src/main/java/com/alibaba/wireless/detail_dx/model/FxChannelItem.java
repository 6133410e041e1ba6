package com.alibaba.wireless.detail_dx.model;

import java.io.Serializable;

/** One share channel offered when an offer is consigned: its title, advert text and kind. */
public class FxChannelItem implements Serializable {
    private String title;
    private String advText;
    private String channelType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdvText() {
        return advText;
    }

    public void setAdvText(String advText) {
        this.advText = advText;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
