package com.alibaba.wireless.livecore.mtop.detail_new;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A live room's detail (new protocol), kept by topic in LiveDataMap; its track info goes with the
 * room's player events.
 */
public class AliLiveNewDetailData implements Serializable {

    public TrackInfo trackInfo;

    /** What the players report with their play events. */
    public static class TrackInfo implements Serializable {
        public VVArgs vvArgs;
    }

    /** The video-view event's arguments, name to value. */
    public static class VVArgs extends HashMap<String, String> {
    }
}
