// Stand-in for the live-room SDK: the room's data.
package com.taobao.taolive.sdk.model;

import com.taobao.taolive.sdk.model.common.ChatRoomInfo;
import com.taobao.taolive.sdk.model.common.VideoInfo;

public class TBLiveDataModel {
    public VideoInfo mVideoInfo;
    public ChatRoomInfo mRoomInfo;
    public String mRawData;
}
