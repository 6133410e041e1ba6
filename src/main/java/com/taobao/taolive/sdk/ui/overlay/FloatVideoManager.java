/*
 * Owns the single AliVideoFrame that plays video inside the floating window. Calls must follow an
 * order: initVideo creates the frame, setVideoConfig inflates it into a ViewStub and registers a
 * status callback, and then playStreamUrl and seek drive playback. setVideoConfig, playStreamUrl,
 * seek and destroy all do nothing while the frame is null. The status callback replays the
 * remembered URL when playback completes, so the video loops, and reports the first rendered frame
 * to the listener set with setVideoStatusListener. judgeServiceIsLiving reports whether
 * FloatingWindowService is among the running services.
 */
package com.taobao.taolive.sdk.ui.overlay;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;

import com.taobao.taolive.sdk.ui.component.AliVideoFrame;
import com.taobao.taolive.sdk.ui.view.VideoStatusImpl;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FloatVideoManager {
    private static FloatVideoManager mInstance = null;
    private AliVideoFrame mVideoFrame;
    private VideoStatusImpl mVideoStatusImpl;
    private String mVideoUrl;
    private IVideoStatusListener mVideoStatusListener;

    public static FloatVideoManager getInstance() {
        if (mInstance == null) {
            // The lock is FloatingWindowManager's class object, the same monitor that
            // FloatingWindowManager.getInstance uses.
            synchronized (FloatingWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatVideoManager();
                }
            }
        }
        return mInstance;
    }

    public FloatVideoManager() {
    }

    public void initVideo(Context context) {
        // Any other context returns without touching mVideoFrame. A frame built by an earlier call
        // stays in place and is still used by later calls.
        if (context instanceof FragmentActivity) {
            mVideoFrame = new AliVideoFrame(context);
        } else {
            return;
        }
    }

    public void setVideoConfig(ViewStub videoStub) {
        if (mVideoFrame == null) {
            return;
        }
        mVideoFrame.onCreateView(videoStub, "FloatView", ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fresh callback object is created on each call. The reference is kept so destroy can
        // unregister that exact instance.
        mVideoStatusImpl = getVideoStatusImpl();
        mVideoFrame.getVideoViewManager().registerListener(mVideoStatusImpl);
    }

    public void playStreamUrl(String videoUrl) {
        if (mVideoFrame == null) {
            return;
        }
        // Remembered so onCompletion can restart the same stream.
        mVideoUrl = videoUrl;
        mVideoFrame.playStreamUrl(videoUrl, false, true);
    }

    public void seek(int seekTo) {
        // Negative positions are ignored. Zero passes the check, so the intent's default position
        // 0 seeks to the start.
        if (seekTo >= 0 && mVideoFrame != null) {
            mVideoFrame.seekTo(seekTo);
        }
    }

    public void setVideoStatusListener(IVideoStatusListener videoStatusListener) {
        mVideoStatusListener = videoStatusListener;
    }

    private VideoStatusImpl getVideoStatusImpl() {
        return new VideoStatusImpl() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // 视频播放完了，重新播放一次
                if (mVideoFrame != null && !TextUtils.isEmpty(mVideoUrl)) {
                    mVideoFrame.playStreamUrl(mVideoUrl, false, true);
                }
                super.onCompletion(mp);
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, long what, long extra, Object msg) {
                // The info code arrives as a long and is narrowed to int before it is compared
                // with the rendering-start constant.
                int reason = (int) what;
                if (reason == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (mVideoStatusListener != null) {
                        mVideoStatusListener.onRenderSuccess();
                    }
                }
                return super.onInfo(mp, what, extra, msg);
            }
        };
    }

    public void destroy() {
        // Teardown needs both the frame and the callback. If setVideoConfig never ran, the
        // callback is null and this method changes nothing.
        if (mVideoFrame != null && mVideoStatusImpl != null) {
            mVideoFrame.pausePlay();
            mVideoFrame.getVideoViewManager().unRegisterListener(mVideoStatusImpl);
            mVideoFrame.destroy();
            // Once the frame is null, play, seek and a second destroy all return early until
            // initVideo builds a new frame.
            mVideoFrame = null;
            mVideoStatusListener = null;
        }
    }

    public boolean judgeServiceIsLiving(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Compares class names with FloatingWindowService and returns true on the first match, or
        // false when none matches.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : mActivityManager.getRunningServices(
                Integer.MAX_VALUE)) {
            if (runningServiceInfo.service.getClassName().equals(FloatingWindowService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Package-private callback, invoked at most once per rendering-start info event from the
     * player.
     */
    interface IVideoStatusListener {
        void onRenderSuccess();
    }
}
