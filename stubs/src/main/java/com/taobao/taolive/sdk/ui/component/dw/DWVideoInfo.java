// Stand-in for the live/video SDK: what to play and at which size.
package com.taobao.taolive.sdk.ui.component.dw;

public class DWVideoInfo {
    public String mBizCode;
    public String mVideoId;
    public String mVideoUrl;
    public String mVideoSource;
    public int mVideoWidth;
    public int mVideoHeight;
    public int startPos;
}
