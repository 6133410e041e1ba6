// Stand-in for the live-video SDK: a video view's settings.
package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoViewConfig {
    public final String mBusinessId;
    public int mRenderType;
    public int mScenarioType;
    public int mScaleType;
    /** Identifies the video for the player's cache. */
    public String mToken;

    public TaoLiveVideoViewConfig(String businessId) {
        mBusinessId = businessId;
    }
}
