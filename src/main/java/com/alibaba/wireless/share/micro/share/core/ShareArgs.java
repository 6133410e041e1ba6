package com.alibaba.wireless.share.micro.share.core;

import java.io.Serializable;

/** The feed a picture share comes from (distribution from a feed): its id and type. */
public class ShareArgs implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long feedId;
    private final int feedType;

    public ShareArgs(long feedId, int feedType) {
        this.feedId = feedId;
        this.feedType = feedType;
    }

    public long getFeedId() {
        return feedId;
    }

    public int getFeedType() {
        return feedType;
    }
}
