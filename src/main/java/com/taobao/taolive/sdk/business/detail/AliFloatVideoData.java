package com.taobao.taolive.sdk.business.detail;

import com.alibaba.fastjson.JSONObject;

/**
 * What a page's floating video plays: a live stream, its replay, or a short video, with the link a
 * tap opens and what the player reports.
 */
public class AliFloatVideoData {
    public static final String TYPE_SHORT_VIDEO = "shortVideo";

    public String offerId;
    public String liveId;
    public String userId;
    /** "live", "replay" or {@link #TYPE_SHORT_VIDEO}. */
    public String type;
    public boolean living;
    public String liveUrl;
    public String replayUrl;
    public String videoUrl;
    /** Where a replay starts, in seconds. */
    public int offsetTime;
    public String coverImg;
    public String linkUrl;
    public String highlights;
    public boolean is1688Selection;
    public JSONObject trackInfo;
    public JSONObject ipvTrackInfo;

    public boolean isShortVideo() {
        return TYPE_SHORT_VIDEO.equals(type);
    }
}
