// Stand-in for the live-room SDK: a room's video data (status 0 live, 1 ended/replay, 3 anchor away, 4 preview).
package com.taobao.taolive.sdk.model.common;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoInfo {
    public String liveId;
    public String topic;
    public String channel;
    public int status;
    public int roomType;
    public int newRoomType;
    public boolean fetchCommentsUseMtop;
    public boolean landScape;
    public String coverImg;
    public String coverImg169;
    public String pushFeature;
    public String themeAction;
    public HashMap theme;
    public BroadCaster broadCaster;
    public ArrayList<QualitySelectItem> liveUrlList;
    public TBTVLiveDO tbtvLiveDO;
    public Object millionBaby;
    public int curItemNum;
    public ArrayList<LiveItem> curItemList;
    public long joinCount;
    public long totalJoinCount;
    public long viewCount;
    public long praiseCount;

    public static class BroadCaster {
        public String accountId;
        public String accountName;
    }

    /** The programme of a TV-style room. */
    public static class TBTVLiveDO {
        public String liveId;
        public ArrayList<QualitySelectItem> liveUrlList;
        public Object millionBaby;
    }
}
