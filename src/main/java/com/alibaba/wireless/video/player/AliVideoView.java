package com.alibaba.wireless.video.player;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's video player on top of the live SDK's {@link TaoLiveVideoView}. The player keeps
 * its state (playing, muted, position) and reports status events; no media is decoded here, so
 * the position is the time spent playing. Playing without a url reports
 * {@link #ERROR_NO_URL}; a destroyed player ignores every later call.
 */
public class AliVideoView extends AbsVideoView {

    public static final long ERROR_NO_URL = -1L;

    protected final Context mContext;
    protected final String videoUrl;
    protected final boolean mIsLive;
    protected final boolean mShowFullScreenBtn;
    protected final Map<String, String> mUtMap;
    protected TaoLiveVideoView mVideoView;
    /** The player view's settings, when a subclass gives it some (initConfig). */
    protected TaoLiveVideoViewConfig mConfig;

    private IOnVideoStatusListener listener;
    private boolean playing;
    private boolean prepared;
    private boolean destroyed;
    private boolean muted;
    private boolean controls = true;
    private long playedMillis;
    private long playStartedAt;

    public AliVideoView(Context context, String videoUrl) {
        this(context, videoUrl, false, false, null);
    }

    public AliVideoView(Context context, String videoUrl, boolean showFullScreenBtn) {
        this(context, videoUrl, false, showFullScreenBtn, null);
    }

    public AliVideoView(Context context, String videoUrl, boolean isLive, boolean showFullScreenBtn) {
        this(context, videoUrl, isLive, showFullScreenBtn, null);
    }

    public AliVideoView(Context context, String videoUrl, boolean isLive, boolean showFullScreenBtn, Map<String, String> utMap) {
        this.mContext = context;
        this.videoUrl = videoUrl;
        this.mIsLive = isLive;
        this.mShowFullScreenBtn = showFullScreenBtn;
        this.mUtMap = utMap == null ? Collections.<String, String>emptyMap() : new HashMap<>(utMap);
        this.mVideoView = new TaoLiveVideoView(context);
        initConfig();
    }

    /** Hook for subclasses that configure the player view; called once from the constructor. */
    protected void initConfig() {
    }

    @Override
    public View getView() {
        return mVideoView;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isLive() {
        return mIsLive;
    }

    /** Whether the player shows its own controls (play button, progress bar). */
    public void setControls(boolean show) {
        this.controls = show;
    }

    public boolean getControls() {
        return controls;
    }

    @Override
    public void play() {
        if (destroyed || playing) {
            return;
        }
        if (TextUtils.isEmpty(videoUrl)) {
            if (listener != null) {
                listener.onError(ERROR_NO_URL);
            }
            return;
        }
        boolean first = !prepared;
        prepared = true;
        playing = true;
        playStartedAt = SystemClock.elapsedRealtime();
        if (listener != null) {
            if (first) {
                listener.onPrepared();
            }
            listener.onStart();
            if (first) {
                listener.onFirstFrameRendered();
            }
        }
    }

    @Override
    public void pause() {
        if (destroyed || !playing) {
            return;
        }
        stopClock();
        if (listener != null) {
            listener.onPause();
        }
    }

    /** Ends playback, reports completion and rewinds; the next play starts from the beginning. */
    public void complete() {
        if (destroyed || !prepared) {
            return;
        }
        stopClock();
        playedMillis = 0;
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        stopClock();
        destroyed = true;
        listener = null;
    }

    private void stopClock() {
        if (playing) {
            playedMillis += SystemClock.elapsedRealtime() - playStartedAt;
            playing = false;
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentTime() {
        long ms = playedMillis + (playing ? SystemClock.elapsedRealtime() - playStartedAt : 0);
        return ms / 1000;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public boolean getMuted() {
        return muted;
    }

    /** Same as {@link #getMuted()}; Kotlin callers read it as {@code isMuted}. */
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setOnVideoStatusListener(IOnVideoStatusListener listener) {
        this.listener = listener;
    }
}
