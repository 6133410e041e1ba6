// Stand-in for the media-play SDK: its player, on the live-video SDK's view (no decoder here: see TaoLiveVideoView). setup() takes the stream the media info or URL names.
package com.taobao.mediaplay;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.adapter.ConfigAdapter;
import com.taobao.adapter.LogAdapter;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayViewProxy {
    private final TaoLiveVideoView mView;
    private final boolean mUseOldSdk;
    private final String mBizCode;
    private MediaLiveInfo mMediaInfo;
    private String mUrl;
    private String mPlayUrl;
    private int mQuality;
    private float mPlayRate = 1f;
    private long mFirstRenderTime;
    private ConfigAdapter mConfigAdapter;
    private LogAdapter mLogAdapter;
    private ImageView mCover;
    private MediaAspectRatio mAspectRatio = MediaAspectRatio.DW_FIT_CENTER;
    private String mUserId;
    private String mAccountId;
    private String mFeedId;
    private String mSubBusinessType;
    private String mDeviceLevel;
    private String mDefinition;
    private String mMediaSourceType;
    private int mScenarioType;
    private int mPlayerType;
    private boolean mUseArtp;
    private boolean mTransH265;

    public MediaPlayViewProxy(Activity activity, boolean useOldSdk, String bizCode) {
        mView = new TaoLiveVideoView(activity);
        mUseOldSdk = useOldSdk;
        mBizCode = bizCode;
    }

    public View getView() {
        return mView;
    }

    public void setConfigAdapter(ConfigAdapter adapter) {
        mConfigAdapter = adapter;
    }

    public void setLogAdapter(LogAdapter adapter) {
        mLogAdapter = adapter;
    }

    public void setRenderType(boolean vr, int renderType, int vrType, int vrLng, int vrLat) {
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setFeedId(String feedId) {
        mFeedId = feedId;
    }

    public void setSubBusinessType(String type) {
        mSubBusinessType = type;
    }

    public void setDeviceLevel(String level) {
        mDeviceLevel = level;
    }

    public void setDefinition(String definition) {
        mDefinition = definition;
    }

    public void setMediaSourceType(String type) {
        mMediaSourceType = type;
    }

    public void setScenarioType(int type) {
        mScenarioType = type;
    }

    public void setPlayerType(int type) {
        mPlayerType = type;
    }

    public void setUseArtp(boolean useArtp) {
        mUseArtp = useArtp;
    }

    public void setTransH265(boolean transH265) {
        mTransH265 = transH265;
    }

    public void setMediaAspectRatio(MediaAspectRatio ratio) {
        mAspectRatio = ratio;
    }

    public void setPlayRate(float rate) {
        mPlayRate = rate;
    }

    public void setMuted(boolean muted) {
        mView.setMuted(muted);
    }

    public void setFirstRenderTime() {
        mFirstRenderTime = System.currentTimeMillis();
    }

    /** The stream to play: the media info's quality (see changeQuality), else the URL. */
    public void setMediaInfoData(MediaLiveInfo info, String url) {
        mMediaInfo = info;
        mUrl = url;
    }

    public void changeQuality(int index) {
        mQuality = index;
    }

    public void setCoverImg(Drawable drawable, boolean fullScreen) {
        if (mCover == null) {
            mCover = new ImageView(mView.getContext());
            mView.addView(mCover);
        }
        mCover.setImageDrawable(drawable);
    }

    public void setup() {
        String url = mUrl;
        if (mMediaInfo != null && mMediaInfo.liveUrlList != null && !mMediaInfo.liveUrlList.isEmpty()) {
            int index = Math.min(Math.max(0, mQuality), mMediaInfo.liveUrlList.size() - 1);
            url = mMediaInfo.liveUrlList.get(index);
        }
        mPlayUrl = url;
        mView.setVideoPath(url);
    }

    public String getVideoPlayUrl() {
        return mPlayUrl;
    }

    public void start() {
        mView.start();
    }

    public void pause() {
        mView.pause();
    }

    public boolean isPlaying() {
        return mView.isPlaying();
    }

    public void seekTo(int position) {
        mView.seekTo(position);
    }

    public int getCurrentPosition() {
        return mView.getCurrentPosition();
    }

    /**
     * This stub always returns 0, whatever is playing, while a real player reports the length of
     * the loaded media, so code that divides by the duration or builds a progress bar from it gets
     * zero here.
     */
    public int getDuration() {
        return 0;
    }

    public void release() {
        mView.release();
    }

    public void destroy() {
        mView.release();
        mView.removeAllViews();
    }

    public void registerOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mView.registerOnPreparedListener(l);
    }

    public void registerOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mView.registerOnErrorListener(l);
    }

    public void registerOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mView.registerOnInfoListener(l);
    }

    public void registerOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mView.registerOnCompletionListener(l);
    }

    public void registerOnStartListener(TaoLiveVideoView.OnStartListener l) {
        mView.registerOnStartListener(l);
    }

    public void registerOnPauseListener(TaoLiveVideoView.OnPauseListener l) {
        mView.registerOnPauseListener(l);
    }
}
