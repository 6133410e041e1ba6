/*
 * A video view that swaps in its own player configuration and builds a playback token from an MD5
 * hash of the video URL followed by the video id. Only the two longest constructors set the video
 * id; the others leave it null.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;

import com.alibaba.wireless.Util.MD5;
import com.alibaba.wireless.video.player.AliVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.util.Map;

public class ODVideoView extends AliVideoView {


    private String videoId;

    public ODVideoView(Context context, String videoUrl) {
        super(context, videoUrl);
    }

    public ODVideoView(Context context, String videoUrl, boolean showFullScreenBtn) {
        super(context, videoUrl, showFullScreenBtn);
    }

    public ODVideoView(Context context, String videoUrl, boolean isLive, boolean showFullScreenBtn) {
        super(context, videoUrl, isLive, showFullScreenBtn);
    }

    public ODVideoView(Context context, String videoUrl, boolean isLive, boolean showFullScreenBtn, String videoId) {
        super(context, videoUrl, isLive, showFullScreenBtn);
        this.videoId = videoId;
    }

    public ODVideoView(Context context, String videoUrl, boolean isLive, boolean showFullScreenBtn, String videoId, Map<String, String> utMap) {
        super(context, videoUrl, isLive, showFullScreenBtn, utMap);
        this.videoId = videoId;
    }

    /**
     * Builds a fresh config on each call. The scenario type follows mIsLive, and the token is
     * computed before the config is handed to the inner player view.
     */
    protected void initConfig() {
        mConfig = new TaoLiveVideoViewConfig("CBUVideo");
        mConfig.mRenderType = 2;
        mConfig.mScenarioType = mIsLive ? 0 : 2;
        mConfig.mScaleType = 0;
        mConfig.mToken = makeToken();
        mVideoView.initConfig(mConfig);
    }

    /**
     * With a null videoId, Java string concatenation appends the text "null" after the hash.
     */
    protected String makeToken() {
        String url = MD5.getNewMD5(videoUrl);
        return url + videoId;
    }
}
