// Stand-in for the media-play SDK: a live stream's playable addresses.
package com.taobao.mediaplay.model;

import java.util.ArrayList;

public class MediaLiveInfo {
    public String liveId;
    public boolean h265;
    /** Stream URLs, one per quality. */
    public ArrayList<String> liveUrlList = new ArrayList<>();
}
