// Stand-in for the video player SDK: a player with no decoder; keeps the source, size, mute and play state in a plain view and reports state changes to its listener.
package com.taobao.avplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.avplayer.common.IDWRootViewClickListener;

public class DWInstance {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    /**
     * Nothing in this stub sets COMPLETED or calls onVideoComplete or onVideoProgressChanged,
     * because playback never runs; a real player reaches this state when the video ends.
     */
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_DESTROYED = 5;

    // The real player keeps its controller here; the stand-in has none.
    private Object mDWVideoController;

    protected final Context mContext;
    protected final FrameLayout mView;
    protected String mVideoUrl;
    protected String mVideoId;
    protected String mBizCode;
    protected String mVideoSource;
    protected String mPlayScenes;
    protected int mWidth;
    protected int mHeight;
    /**
     * Only the builder's start position, seekTo and the resets to 0 move this; unlike a real
     * player, playing does not advance it.
     */
    protected int mPosition;
    protected boolean mLoop;
    protected float mPlayRate = 1f;
    protected boolean mMute;
    protected boolean mControllerShown = true;
    protected boolean mInteractiveShown = true;
    protected int mState = STATE_IDLE;
    protected DWInstanceType mType = DWInstanceType.VIDEO;
    protected DWAspectRatio mAspectRatio = DWAspectRatio.DW_FIT_CENTER;
    private IDWVideoLifecycleListener mLifecycleListener;
    private IDWMutedChangeListener mMutedChangeListener;
    private IDWRootViewClickListener mRootViewClickListener;

    protected DWInstance(Builder builder) {
        mContext = builder.mContext;
        mVideoUrl = builder.mVideoUrl;
        mVideoId = builder.mVideoId;
        mBizCode = builder.mBizCode;
        mVideoSource = builder.mVideoSource;
        mPlayScenes = builder.mPlayScenes;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mPosition = Math.max(0, builder.mStartPos);
        mLoop = builder.mLoop;
        mType = builder.mType;
        mAspectRatio = builder.mAspectRatio;
        mView = new FrameLayout(mContext);
        if (mWidth > 0 && mHeight > 0) {
            mView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        }
        mView.setOnClickListener(v -> {
            IDWRootViewClickListener l = mRootViewClickListener;
            if (l != null) {
                l.hook();
            }
        });
    }

    public ViewGroup getView() {
        return mView;
    }

    public int getVideoState() {
        return mState;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    /** Length of the video in ms; with no decoder the length is never known, so 0 (callers treat it as "not prepared"). */
    public long getDuration() {
        return 0L;
    }

    public void setVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        mLifecycleListener = listener;
    }

    public void setIDWMutedChangeListener(IDWMutedChangeListener listener) {
        mMutedChangeListener = listener;
    }

    public void setRootViewClickListener(IDWRootViewClickListener listener) {
        mRootViewClickListener = listener;
    }

    public void setVideoUrl(String url) {
        mVideoUrl = url;
        mPosition = 0;
        mState = STATE_IDLE;
    }

    /** Plays the video of this id instead of the current one. */
    public void setVideoID(String videoId) {
        mVideoId = videoId;
        mVideoUrl = null;
        mPosition = 0;
        mState = STATE_IDLE;
    }

    /** Plays the current video again from its beginning. */
    public void replay() {
        mPosition = 0;
        mState = STATE_IDLE;
        start();
    }

    public void setPlayRate(float rate) {
        // Only stored; with no decoder, the playback speed changes nothing.
        mPlayRate = rate;
    }

    public void setFrame(int width, int height) {
        mWidth = width;
        mHeight = height;
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            mView.setLayoutParams(lp);
        }
    }

    /**
     * Only flips the flag and tells the listener once per change; there is no audio for it to
     * silence.
     */
    public void mute(boolean mute) {
        if (mMute == mute) {
            return;
        }
        mMute = mute;
        if (mMutedChangeListener != null) {
            mMutedChangeListener.onMutedChange(mute);
        }
    }

    public boolean isMute() {
        return mMute;
    }

    /**
     * Sets PREPARED and calls onVideoPrepared on the caller's thread before returning, where a
     * real player reports it later, once the source has loaded; with neither url nor id it reports
     * error -1 instead.
     */
    public void asyncPrepareVideo() {
        if (mState == STATE_DESTROYED) {
            return;
        }
        if (mVideoUrl == null && mVideoId == null) {
            if (mLifecycleListener != null) {
                mLifecycleListener.onVideoError(this, -1, 0);
            }
            return;
        }
        mState = STATE_PREPARED;
        if (mLifecycleListener != null) {
            mLifecycleListener.onVideoPrepared(this);
        }
    }

    /** Starts from the beginning (or the start position). */
    public void start() {
        if (mState == STATE_DESTROYED) {
            return;
        }
        if (mState == STATE_IDLE) {
            asyncPrepareVideo();
            if (mState != STATE_PREPARED) {
                return;
            }
        }
        mState = STATE_PLAYING;
        if (mLifecycleListener != null) {
            mLifecycleListener.onVideoStart();
        }
    }

    public void playVideo() {
        if (mState == STATE_DESTROYED) {
            return;
        }
        if (mState == STATE_IDLE || mState == STATE_PREPARED || mState == STATE_COMPLETED) {
            start();
            return;
        }
        if (mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            if (mLifecycleListener != null) {
                mLifecycleListener.onVideoPlay();
            }
        }
    }

    public void pauseVideo() {
        if (mState != STATE_PLAYING) {
            return;
        }
        mState = STATE_PAUSED;
        if (mLifecycleListener != null) {
            mLifecycleListener.onVideoPause(false);
        }
    }

    public void seekTo(int position) {
        if (mState == STATE_DESTROYED) {
            return;
        }
        mPosition = Math.max(0, position);
        if (mLifecycleListener != null) {
            mLifecycleListener.onVideoSeekTo(mPosition);
        }
    }

    public void hideCloseView() {
    }

    public void hideController() {
        mControllerShown = false;
    }

    public void showController() {
        mControllerShown = true;
    }

    public void hideMiniProgressBar() {
    }

    public void hideGoodsListView() {
    }

    public void hideTopEventView() {
    }

    public void showOrHideInteractive(boolean show) {
        mInteractiveShown = show;
    }

    public void destroy() {
        if (mState == STATE_DESTROYED) {
            return;
        }
        mState = STATE_DESTROYED;
        if (mLifecycleListener != null) {
            mLifecycleListener.onVideoClose();
        }
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    public static class Builder {
        protected final Context mContext;
        protected String mVideoUrl;
        protected String mVideoId;
        protected String mBizCode;
        protected String mVideoSource;
        protected String mPlayScenes;
        protected int mWidth;
        protected int mHeight;
        protected int mStartPos;
        protected boolean mLoop;
        protected DWInstanceType mType = DWInstanceType.VIDEO;
        protected DWAspectRatio mAspectRatio = DWAspectRatio.DW_FIT_CENTER;

        public Builder(Activity activity) {
            this.mContext = activity;
        }

        public Builder setVideoUrl(String url) {
            mVideoUrl = url;
            return this;
        }

        public Builder setVideoId(String id) {
            mVideoId = id;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            mBizCode = bizCode;
            return this;
        }

        public Builder setVideoSource(String source) {
            mVideoSource = source;
            return this;
        }

        public Builder setPlayScenes(String scenes) {
            mPlayScenes = scenes;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public Builder setStartPos(int startPos) {
            mStartPos = startPos;
            return this;
        }

        public Builder setVideoLoop(boolean loop) {
            mLoop = loop;
            return this;
        }

        public Builder setDWInstanceType(DWInstanceType type) {
            mType = type;
            return this;
        }

        public Builder setVideoAspectRatio(DWAspectRatio ratio) {
            mAspectRatio = ratio;
            return this;
        }

        public DWInstance create() {
            return new DWInstance(this);
        }
    }
}
