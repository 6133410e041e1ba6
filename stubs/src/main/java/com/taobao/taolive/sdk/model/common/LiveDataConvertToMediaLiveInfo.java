// Stand-in for the live-room SDK: a room's streams as the media-play SDK takes them.
package com.taobao.taolive.sdk.model.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.mediaplay.model.MediaLiveInfo;

public final class LiveDataConvertToMediaLiveInfo {
    private LiveDataConvertToMediaLiveInfo() {
    }

    public static MediaLiveInfo convert(VideoInfo videoInfo) {
        MediaLiveInfo info = new MediaLiveInfo();
        if (videoInfo == null) {
            return info;
        }
        info.liveId = videoInfo.liveId;
        if (videoInfo.liveUrlList != null) {
            for (QualitySelectItem item : videoInfo.liveUrlList) {
                info.liveUrlList.add(item.flvUrl);
            }
        }
        return info;
    }

    /** The media info JSON's "liveUrlList" (objects with "flvUrl"). */
    public static MediaLiveInfo convert(JSONObject mediaInfo) {
        MediaLiveInfo info = new MediaLiveInfo();
        if (mediaInfo == null) {
            return info;
        }
        info.liveId = mediaInfo.getString("liveId");
        JSONArray urls = mediaInfo.getJSONArray("liveUrlList");
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                JSONObject item = urls.getJSONObject(i);
                if (item != null && item.getString("flvUrl") != null) {
                    info.liveUrlList.add(item.getString("flvUrl"));
                }
            }
        }
        return info;
    }
}
