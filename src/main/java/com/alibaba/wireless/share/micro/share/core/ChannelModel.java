package com.alibaba.wireless.share.micro.share.core;

import java.io.Serializable;

/**
 * One share channel offered on the picture-share panel, e.g. a distribution channel of an offer.
 * Fields are public so callers and JSON parsing fill them directly.
 */
public class ChannelModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Text of the channel button. */
    public String title;
    /** Promotion text shown under the button; may be null. */
    public String advText;
    /** Channel key, e.g. "wechatFriends", "wechatTimeline", "qq", "copyLink". */
    public String channelType;
    /** Page opened together with the share (e.g. an apply-coupon page); may be null. */
    public String activityUrl;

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

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }
}
