// Stand-in for the live-room SDK: the programme change message of a TV-style room.
package com.taobao.taolive.sdk.model.message;

import com.taobao.taolive.sdk.model.common.VideoInfo;

public class TBTVProgramMessage {
    public VideoInfo.TBTVLiveDO liveDO;
}
