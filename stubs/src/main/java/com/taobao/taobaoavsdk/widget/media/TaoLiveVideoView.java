// Stand-in for the live-video SDK: the video surface view. There is no decoder here: a started video with a path counts as playing and reports its first frame (info 3, then 10002) to the listeners, as a player does.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TaoLiveVideoView extends FrameLayout implements IMediaPlayer {

    public interface OnStartListener {
        void onStart(IMediaPlayer mp);
    }

    public interface OnPauseListener {
        void onPause(IMediaPlayer mp);
    }

    private TaoLiveVideoViewConfig mConfig;
    private String mPath;
    private boolean mPlaying;
    private boolean mMuted;
    private boolean mLooping;
    private int mPosition;
    private final List<OnErrorListener> mErrorListeners = new ArrayList<>();
    private final List<OnInfoListener> mInfoListeners = new ArrayList<>();
    private final List<OnPreparedListener> mPreparedListeners = new ArrayList<>();
    private final List<OnCompletionListener> mCompletionListeners = new ArrayList<>();
    private final List<OnStartListener> mStartListeners = new ArrayList<>();
    private final List<OnPauseListener> mPauseListeners = new ArrayList<>();

    public TaoLiveVideoView(Context context) {
        super(context);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaoLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initConfig(TaoLiveVideoViewConfig config) {
        mConfig = config;
    }

    public TaoLiveVideoViewConfig getConfig() {
        return mConfig;
    }

    public void setVideoPath(String path) {
        mPath = path;
        mPosition = 0;
    }

    public String getVideoPath() {
        return mPath;
    }

    /** Plays the path set; without one the player reports an error (what 1, extra 0). */
    public void start() {
        if (mPlaying) {
            return;
        }
        if (mPath == null || mPath.isEmpty()) {
            for (OnErrorListener l : new ArrayList<>(mErrorListeners)) {
                l.onError(this, 1, 0);
            }
            return;
        }
        mPlaying = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!mPlaying) {
                    return;
                }
                for (OnPreparedListener l : new ArrayList<>(mPreparedListeners)) {
                    l.onPrepared(TaoLiveVideoView.this);
                }
                for (OnStartListener l : new ArrayList<>(mStartListeners)) {
                    l.onStart(TaoLiveVideoView.this);
                }
                for (OnInfoListener l : new ArrayList<>(mInfoListeners)) {
                    l.onInfo(TaoLiveVideoView.this, MEDIA_INFO_VIDEO_RENDERING_START, 0, 0, null);
                    l.onInfo(TaoLiveVideoView.this, MEDIA_INFO_AUDIO_RENDERING_START, 0, 0, null);
                }
            }
        });
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        for (OnPauseListener l : new ArrayList<>(mPauseListeners)) {
            l.onPause(this);
        }
    }

    public void release() {
        mPlaying = false;
        mPosition = 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void seekTo(int position) {
        mPosition = Math.max(0, position);
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void registerOnErrorListener(OnErrorListener l) {
        mErrorListeners.add(l);
    }

    public void registerOnInfoListener(OnInfoListener l) {
        mInfoListeners.add(l);
    }

    public void registerOnPreparedListener(OnPreparedListener l) {
        mPreparedListeners.add(l);
    }

    public void registerOnCompletionListener(OnCompletionListener l) {
        mCompletionListeners.add(l);
    }

    public void registerOnStartListener(OnStartListener l) {
        mStartListeners.add(l);
    }

    public void registerOnPauseListener(OnPauseListener l) {
        mPauseListeners.add(l);
    }

    /** Starts the player's first-frame timing; there are no player statistics here. */
    public void setFirstRenderTime() {
    }

    /** The image shown in place of the video until it plays. */
    public void setCoverImg(Drawable cover, boolean fitCenter) {
        setBackground(cover);
    }
}
