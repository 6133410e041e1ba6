/*
 * Wraps a media-play proxy in an inflated frame and drives it for a live room. It switches the
 * player between live, pre-live, replay, time-shift, highlight and link-live modes, starts and
 * restarts streams, and shows loading and error overlays on top. Player events arrive through one
 * VideoStatusImpl built in init(). That listener is registered with the AliVideoViewManager in
 * resume() and unregistered in pause() and destroy(), and its callbacks read mStatus (set by
 * changeStatus) and the manager's video status to decide what to show or release. When the host
 * stops, stop() either moves playback to a floating small window, asking for overlay permission
 * first on Android N and later, or pauses and sets mNeedResume so the next resume() restarts it.
 * onCreateView must run first, since most methods use the views and proxy it creates.
 */
package com.taobao.taolive.sdk.ui.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.ut.util.PageUtil;
import com.alibaba.wireless.util.timestamp.TimeStampManager;
import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.mediaplay.model.MediaLiveInfo;
import com.taobao.mediaplay.player.MediaAspectRatio;
import com.taobao.taobaoavsdk.widget.extra.PlayerController2;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.model.common.LiveDataConvertToMediaLiveInfo;
import com.taobao.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.permisson.PermissonUtils;
import com.taobao.taolive.sdk.ui.view.AliVideoViewManager;
import com.taobao.taolive.sdk.ui.view.FloatVideoViewManager;
import com.taobao.taolive.sdk.ui.view.IOnVideoStatusListener;
import com.taobao.taolive.sdk.ui.view.VideoStatusImpl;
import com.taobao.taolive.sdk.utils.LivePlayerTrace;
import com.taobao.taolive.sdk.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.utils.VideoStatus;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Concrete VideoFrame backed by a MediaPlayViewProxy. Each instance owns one AliVideoViewManager,
 * created in the constructor, which creates the player view and tracks small-window mode, pause
 * state and video status.
 */
public class AliVideoFrame extends VideoFrame {
    private static final String TAG = AliVideoFrame.class.getSimpleName();

    /**
     * Values of the status string passed to changeStream. Only "video" selects the highlight
     * status there; any other value is played as live.
     */
    public static final String VIDEO_TYPE_LIVE = "live";
    public static final String VIDEO_TYPE_VIDEO = "video";
    private Context mContext;
    private VideoStatusImpl mListener;
    private View mRootView;
    private MediaPlayViewProxy mTaoVideoView;

    private View mLoadingView;
    /**
     * The error overlay views are looked up lazily on the first showVideoError call, so they stay
     * null until an error has been shown once.
     */
    private View mErrorView;
    private View mErrorMask;
    private TextView mStatusHint;
    private TextView mErrorHint;
    private TextView mBackBtn;
    /**
     * Applied to the back button only when the error view is first built, so a setBackBtnText
     * after the first error does not change the button.
     */
    private String mBackBtnText;
    private TextView mReloadBtn;
    /**
     * When true, stop() pauses instead of moving to a small window. stop(String) sets it back to
     * false after each stop.
     */
    private boolean mDisableSmallWindow = false;
    private PlayerController2 mPlayerController;
    private FrameLayout mContentView;
    /**
     * Runs the delayed loading hint and permission request on the thread that created this frame.
     * destroy() clears its queue and nulls it, and every user checks for null, so those calls
     * become no-ops after destroy.
     */
    private Handler mDialogHandler = new Handler();
    private AliVideoViewManager videoViewManager;
    /**
     * Set by reset() and cleared at the end of the next resume(). While it is set, resume() skips
     * resumePlay and passes false to toLarge.
     */
    private boolean mReset = false;
    /**
     * True after onEnd or after a replay completes. onInfo, onPrepared and onError clear it, and
     * stop() will not open a small window while it is set.
     */
    private boolean mHasCompleted = false;
    /**
     * Set by the reload button so that the next showVideoError keeps the hint text and image
     * visibility from the last error instead of rewriting them; that call consumes the flag.
     */
    private boolean mKeepErrorHint = false;
    /**
     * Remembers whether the previous error came from the anchor leaving, so a network error that
     * follows an anchor-leave error still shows the anchor-leave text once.
     */
    private boolean mIsAnchorLeave = false;
    private FrameLayout mErrorImgLayout;
    private String mErrorText;

    private IOnVideoErrorClickListener mOnVideoErrorClickListener;
    private IOnVideoViewTouchListener mIOnVideoViewTouchListener;
    private ISeekStopTrackingListener mISeekStopTrackingListener;
    private IOnVideoContainerShowListener mOnVideoContainerShowListener;

    /**
     * Gets the first chance at player errors; if its onError returns true, the frame skips its own
     * error handling.
     */
    private IOnVideoStatusListener mVideoStatusListener;

    /**
     * Touch-down coordinates, compared on touch-up to tell a tap from a drag.
     */
    private float X;
    private float Y;



    /**
     * Set whenever stop() or the permission path pauses or releases the player; resume() then
     * restarts playback and clears the flag.
     */
    private boolean mNeedResume = false;

    /**
     * When true, stop() always pauses rather than using a small window, and changeToReplay keeps
     * player type 1.
     */
    private boolean mVRMode = false;
    private SurfaceView mLinkLiveSurfaceView;

    /**
     * Values for mStatus, set through changeStatus. STATUS_REPLAY shares the value 2 with
     * ANCHOR_END, but the two sets are kept in separate fields and never compared with each other.
     */
    public static final int STATUS_LIVE = 0;
    public static final int STATUS_END = 1;

    /**
     * Values stored in mAnchorStatus by the player callbacks and by changeTimeShiftLive.
     */
    public static final int ANCHOR_ONLINE = 0;
    public static final int ANCHOR_LEAVE = 1;
    public static final int ANCHOR_END = 2;
    public static final int STATUS_REPLAY = 2;
    public static final int STATUS_PRELIVE = 3;
    private int mAnchorStatus = 0;
    /**
     * Stays -1 until changeStatus is first called, which matches no STATUS constant. In that state
     * stop() does nothing unless the manager is in time-shift status, and pausePlay() pauses
     * rather than releases.
     */
    private int mStatus = -1;


    /**
     * Called by the PlayerController2 built in getPlayerController, which registers this frame as
     * its seek-stop listener; the call is forwarded to the listener set through
     * setISeekStopTrackingListener.
     */
    @Override
    public void onStopTrackingTouch(boolean isPlaying) {
        if (mISeekStopTrackingListener != null) {
            mISeekStopTrackingListener.onStopTrackingTouch(isPlaying);
        }
    }

    public interface ISeekStopTrackingListener {
        void onStopTrackingTouch(boolean isPlaying);
    }

    /**
     * Told of a tap on the root view: a touch whose up point lies within 20 pixels of its down
     * point on both axes.
     */
    public interface IOnVideoViewTouchListener {
        void actionUp();
    }

    /**
     * Notified each time the delayed loading hint actually becomes visible in showDialogDelay.
     */
    public interface IOnVideoContainerShowListener {
        void onShow();
    }

    /**
     * Receives clicks on the error overlay's reload and back buttons. onReload is called after the
     * frame has already restarted the player.
     */
    public interface IOnVideoErrorClickListener {
        void onReload();

        void onBack();
    }

    /**
     * Returns the same manager for the frame's whole lifetime; resume() also makes it current in
     * TBLiveRuntime each time.
     */
    public AliVideoViewManager getVideoViewManager() {
        return videoViewManager;
    }

    /**
     * Only the manager is created here; the views and the player proxy come later in onCreateView.
     */
    public AliVideoFrame(Context context) {
        super(context);
        mContext = context;
        videoViewManager = new AliVideoViewManager();
    }

    @Override
    public void onCreateView(ViewStub viewStub, String subBusinessType, int phoneLevel) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_video);
            mRootView = viewStub.inflate();
            mContentView = (FrameLayout) mRootView.findViewById(R.id.taolive_video_content);
            // The proxy is created by the manager from the sub-business type and phone level.
            mTaoVideoView = videoViewManager.createVideoView(mContext, subBusinessType, phoneLevel);
            // The short-video room fits the video centred on a black background; other types keep
            // the proxy's default ratio and background.
            if (subBusinessType != null && subBusinessType.equals("ShortVideoRoom")) {
                mTaoVideoView.setMediaAspectRatio(MediaAspectRatio.DW_FIT_CENTER);
                mTaoVideoView.getView().setBackgroundColor(Color.BLACK);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Index 0 puts the player below the loading and error views from the layout, so those
            // overlays draw on top of it.
            mContentView.addView(mTaoVideoView.getView(), 0, params);
            mLoadingView = mContentView.findViewById(R.id.taolive_video_status_bar);
            mStatusHint = mContentView.findViewById(R.id.taolive_status_hint);
            mErrorImgLayout = mContentView.findViewById(R.id.taolive_video_error_img_layout);

            // Returns false for every event, so the root view's own touch handling still runs;
            // this listener only records the down point and detects taps.
            mRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            X = event.getX();
                            Y = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            // Example: a down at (100,100) and an up at (115,90) move 15 and 10,
                            // both under 20, so actionUp fires; an up at (125,100) counts as a
                            // drag.
                            if (mIOnVideoViewTouchListener != null
                                    && (Math.abs(event.getX() - X) < 20)
                                    && (Math.abs(event.getY() - Y) < 20)) {
                                mIOnVideoViewTouchListener.actionUp();
                            }
                            break;
                    }
                    return false;
                }
            });

            // Builds the status listener only; resume() registers it later.
            init();

        }
    }

    @Override
    public void updateSubBusinessType(String subBusinessType) {
        if (mTaoVideoView != null) {
            mTaoVideoView.setSubBusinessType(subBusinessType);
        }
    }

    @Override
    public void setBackBtnText(String text) {
        mBackBtnText = text;
    }

    @Override
    public void destroy() {
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacksAndMessages(null);
            mDialogHandler = null;
        }

        stopCheckPermissonIfNecessary();
        removeListeners();
        if (mPlayerController != null) {
            mPlayerController.destroy();
            mPlayerController = null;
        }

        if (mListener != null) {
            videoViewManager.unRegisterListener(mListener);
            mListener = null;
        }
        if (videoViewManager != null) {
            videoViewManager.destroy();
        }
    }

    private void removeListeners() {
        mOnVideoErrorClickListener = null;
        mOnVideoContainerShowListener = null;
        mIOnVideoViewTouchListener = null;
        mISeekStopTrackingListener = null;
    }

    /**
     * If a floating-window permission check is still pending, a local broadcast with the stop
     * action is sent; PermissonUtils.clearListener() runs in both cases.
     */
    private void stopCheckPermissonIfNecessary() {
        if (PermissonUtils.watingForFloatWindowPermisson()) {
            Intent i = new Intent("com.taobao.taolive.sdk.permission.stop");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
        }

       PermissonUtils.clearListener();
    }

    @Override
    public void show() {
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (mContentView != null) {
            // INVISIBLE keeps the content view's layout space, unlike GONE.
            mContentView.setVisibility(View.INVISIBLE);
        }
    }

    public void setISeekStopTrackingListener(ISeekStopTrackingListener listener) {
        mISeekStopTrackingListener = listener;
    }
    public void setIOnVideoViewTouchListener(IOnVideoViewTouchListener listener) {
        mIOnVideoViewTouchListener = listener;
    }

    public void setOnVideoContainerShowListener(IOnVideoContainerShowListener listener) {
        mOnVideoContainerShowListener = listener;
    }

    public void setOnVideoErrorClickListener(IOnVideoErrorClickListener listener) {
        mOnVideoErrorClickListener = listener;
    }

    @Override
    public void setOnVideoStatusListener(IOnVideoStatusListener listener) {
        mVideoStatusListener = listener;
    }

    @Override
    public void enableFastMode(boolean enabled) {
        if (enabled) {
            mTaoVideoView.setScenarioType(1);
        } else {
            mTaoVideoView.setScenarioType(0);
        }
    }

    @Override
    public void enableVRMode(boolean enable, int vrType, int vrLng, int vrLat) {
        mVRMode = enable;
        if (mTaoVideoView == null) {
            return;
        }
        if (enable) {
            mTaoVideoView.setRenderType(true, 3, vrType, vrLng, vrLat);
            mTaoVideoView.setPlayerType(1);
        } else {
            mTaoVideoView.setRenderType(false, 2, 0, 0, 0);
        }
    }

    private boolean isStatus(int status) {
        return mStatus == status;
    }

    @Override
    public void toHalfscreen(int height) {
        updateLayout(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public void toFullscreen() {
        updateLayout(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void updateLayout(ViewGroup.LayoutParams params) {
        // Applies to the content view rather than the root, so the overlays inside it resize with
        // the player. Null params are ignored.
        if (params != null) {
            mContentView.setLayoutParams(params);
        }
    }

    /**
     * The VideoStatusImpl built here is the frame's only channel for player events. Each callback
     * updates mHasCompleted, mAnchorStatus or the overlays, reading mStatus and the manager's
     * video status.
     */
    private void init() {
        mListener = new VideoStatusImpl() {
            @Override
            public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                TaoLog.Logd(TAG, "onError what = " + framework_err + " extra = " + impl_err);

                if (videoViewManager.videoStatus() != VideoStatus.VIDEO_TIMESHIFT_STATUS) {
                    if (mVideoStatusListener != null) {
                        if (mVideoStatusListener.onError(mp, framework_err, impl_err)) {
                            return true;
                        }
                    }
                    hideDialog();
                    mHasCompleted = false;
                    // A room whose status is STATUS_END gets no error overlay.
                    if (!isStatus(STATUS_END)) {
                        showVideoError(false, framework_err);
                    }
                }

                return false;
            }

            @Override
            public void onAnchorLeave() {
                mAnchorStatus = ANCHOR_LEAVE;
                TaoLog.Logi(TAG, "onAnchorLeave------");

                if (videoViewManager.videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                    showVideoError(true, 0);
                }
            }

            @Override
            public void onEnd() {
                mAnchorStatus = ANCHOR_END;
                TaoLog.Logi(TAG, "onEnd------");
                mHasCompleted = true;
            }

            @Override
            public void onPrepared() {
                TaoLog.Logd(TAG, "onPrepared");
                mHasCompleted = false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, long what, long extra, Object arg) {
                mHasCompleted = false;
                switch ((int)what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        TaoLog.Logd(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                        hideDialog();
                        hideVideoError();
                        break;
                    case 301:
                        TaoLog.Logd(TAG, "MEDIA_RESUME_BUFFERING:");
                        hideDialog();
                        hideVideoError();
                        break;
                    case 701:
                        TaoLog.Logd(TAG, "MEDIA_INFO_BUFFERING_START:");
                        break;
                    case 300:
                        TaoLog.Logd(TAG, "MEDIA_OUT_OF_BUFFERING:");
                        // If playback recovers within the second, hideDialog() removes this
                        // pending task and the hint never appears.
                        showDialogDelay(R.string.taolive_live_status_waiting, 1000);
                        break;
                    case 702:
                        TaoLog.Logd(TAG, "MEDIA_INFO_BUFFERING_END:");
                        hideDialog();
                        hideVideoError();
                        break;
                    case 703:
                        TaoLog.Logd(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                        break;
                    case 800:
                        TaoLog.Logd(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                        break;
                    case 801:
                        TaoLog.Logd(TAG, "MEDIA_INFO_NOT_SEEKABLE:");
                        break;
                    case 802:
                        TaoLog.Logd(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                        break;
                    case 901:
                        TaoLog.Logd(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                        break;
                    case 902:
                        TaoLog.Logd(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                        break;
                    case 10001:
                        TaoLog.Logd(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                        break;
                    case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                        TaoLog.Logd(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                        break;
                    case 700:
                        TaoLog.Logd(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                        break;
                    default:
                        break;

                }
                return true;
            }


            @Override
            public void onCompletion(IMediaPlayer mp) {
                TaoLog.Logd(TAG, "onCompletion");
                if (isStatus(STATUS_REPLAY)) {
                    mHasCompleted = true;
                    mTaoVideoView.release();
                }
            }
        };
    }

    @Override
    public void setExtraConfig(String extra, String accountId) {
        if (mTaoVideoView != null) {
            mTaoVideoView.setAccountId(accountId);
            mTaoVideoView.setFeedId(extra);
        }
    }

    @Override
    public void setVideoDefinition(String definition) {
        if (mTaoVideoView != null) {
            mTaoVideoView.setDefinition(definition);
        }
    }

    @Override
    public void setVideoErrorInfo(String text, View imgView) {
        mErrorText = text;
        if (mErrorImgLayout != null) {
            mErrorImgLayout.removeAllViews();
            if (imgView != null) {
                mErrorImgLayout.addView(imgView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void hideGoHomeBtn() {
        if (mContentView != null) {
            View goHomeBtn = mContentView.findViewById(R.id.taolive_video_back_btn);
            goHomeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVideoError(boolean fromAnchor, int code) {
        if (mErrorView == null) {
            mErrorView = mContentView.findViewById(R.id.taolive_video_error);
            mErrorHint = mErrorView.findViewById(R.id.taolive_video_error_hint);
            mReloadBtn = mErrorView.findViewById(R.id.taolive_video_error_btn);
            mBackBtn = mErrorView.findViewById(R.id.taolive_video_back_btn);
            mErrorMask = mErrorView.findViewById(R.id.taolive_video_error_mask);

            if (!TextUtils.isEmpty(mBackBtnText)) {
                mBackBtn.setText(mBackBtnText);
            }

            mReloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reload restarts the current source (release, setup, start), shows the
                    // waiting hint at once and hides the overlay. mKeepErrorHint makes the next
                    // error keep the existing text and image. The external onReload runs after
                    // this restart.
                    if (mTaoVideoView != null) {
                        mTaoVideoView.setFirstRenderTime();
                        mTaoVideoView.release();
                        mTaoVideoView.setup();
                        mTaoVideoView.start();

                        showDialogDelay(R.string.taolive_live_status_waiting, 0);
                        hideVideoError();

                        mKeepErrorHint = true;
                    }

                    if (mOnVideoErrorClickListener != null) {
                        mOnVideoErrorClickListener.onReload();
                    }
                }
            });
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoErrorClickListener != null) {
                        mOnVideoErrorClickListener.onBack();
                    }
                }
            });

        }

        // Example: an anchor-leave error, then reload, then a network error. The flag is consumed
        // here, so the anchor-leave text and image stay, and mIsAnchorLeave becomes false for the
        // error after that.
        if (mKeepErrorHint) {
            mKeepErrorHint = false;
        } else {
            mErrorMask.setVisibility(View.GONE);
            mErrorImgLayout.setVisibility(View.GONE);
            if (fromAnchor || mIsAnchorLeave) {
                mErrorHint.setText("主播暂时离开,请耐心等待" + "\r\n"+"\b\b\b\b\b\b\b\b重新加载试试");
                TBLiveDataModel model = TBLiveVideoEngine.getInstance().getLiveDataModel();
                if (model != null && model.mVideoInfo != null && model.mVideoInfo.landScape
                        && !TextUtils.isEmpty(model.mVideoInfo.coverImg169)) {
                    mErrorImgLayout.setVisibility(View.VISIBLE);
                    mErrorMask.setVisibility(View.VISIBLE);
                }
            } else {
                mErrorHint.setText("\b\b\b\b你当前网络环境不稳定" + "\r\n" + "请检查网络连接后重新加载");
            }
        }
        // Stored after the text is chosen, so it affects the next error rather than this one.
        mIsAnchorLeave = fromAnchor;

        if (mErrorView.getVisibility() != View.VISIBLE) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getContentView() {
        return mRootView;
    }

    private void hideVideoError() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resume() {
        TaoLog.Logd(TAG, "resume ========= mNeedResume = " + mNeedResume);
        videoViewManager.registerListener(mListener);
        TBLiveRuntime.getInstance().setCurVideoViewManager(videoViewManager);
        if (videoViewManager.inSmallMode() && TaoLiveConfig.isSmallWindow()) {
            // Passes !mReset, so after reset() the manager is told false.
            videoViewManager.toLarge(mContext, !mReset);
            if (mPlayerController != null) {
                mPlayerController.addControllerView();
            }
        } else if (mNeedResume || videoViewManager.isPauseVideo()) {
            if (!mReset) {
                resumePlay();
            }
            mNeedResume = false;
            videoViewManager.clearPauseVideo();
        }
        mReset = false;

    }

    @Override
    public void pause() {
        TaoLog.Logd(TAG, "pause =======");
        if (mListener != null) {
            videoViewManager.unRegisterListener(mListener);
            trackVideoEnd();
        }

    }

    @Override
    public void stop(String id) {
        TaoLog.Logi(TAG, "frame stop ============ ");
        stop(id, true);
        mDisableSmallWindow = false;
    }


    @Override
    public void stop(final String id, final boolean enableCloseSmallWindow) {
        if (isStatus(STATUS_LIVE) || isStatus(STATUS_REPLAY) || videoViewManager.videoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            if (mVRMode) {
                if (pausePlay()) {
                    mNeedResume = true;
                }
                return;
            }

            boolean errorDialogShown = false;
            if (mErrorView != null && mErrorView.getVisibility() == View.VISIBLE) {
                errorDialogShown = true;
            }
            boolean loadingDialogShown = false;
            if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
                loadingDialogShown = true;
            }
            if (!videoViewManager.inSmallMode()
                    && !mDisableSmallWindow
                    && !mHasCompleted
                    && !errorDialogShown
                    && !loadingDialogShown
                    && TaoLiveConfig.isSmallWindow() ) {
                TaoLog.Logi(TAG, "toSmallWindow ========== ");
                // On N and later the overlay permission is checked first; older versions go
                // straight to the small window.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Settings.canDrawOverlays(mContext)) {
                        toSmallWindow(id, enableCloseSmallWindow);
                    } else {
                        // Without the permission the player pauses now and is marked for resume,
                        // and a request is posted after 500 ms if PermissonUtils says to ask.
                        if (mTaoVideoView != null) {
                            mTaoVideoView.pause();
                            mNeedResume = true;
                        }
                        if (PermissonUtils.shouldRequestOverlays(mContext)) {
                            if (mDialogHandler != null) {
                                mDialogHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The static onRequestPermission flag blocks a second
                                        // request while one is open; it is set here and not
                                        // cleared in this file.
                                        if (PermissonUtils.onRequestPermission) {
                                            return;
                                        }
                                        PermissonUtils.onRequestPermission = true;
                                        PermissonUtils.checkFloatWindowPermisson(mContext, new PermissonUtils.IPermissonCheckListener() {
                                            @Override
                                            public void onGranted() {
                                                //继续播放
                                                if (mTaoVideoView != null) {
                                                    mTaoVideoView.start();
                                                    mNeedResume = false;
                                                }
                                                FloatVideoViewManager.getInstance().destroyLatest();
                                                toSmallWindow(id, enableCloseSmallWindow);
                                            }

                                            @Override
                                            public void onDenied() {
                                                PermissonUtils.updateOverlaysDeniedTime(mContext);
                                                if (pausePlay()) {
                                                    mNeedResume = true;
                                                }
                                            }
                                        });


                                    }
                                }, 500);
                            }
                        }
                    }
                } else {
                    toSmallWindow(id, enableCloseSmallWindow);
                }

            } else {
                if (pausePlay()) {
                    mNeedResume = true;
                }
            }
        } else if (isStatus(STATUS_PRELIVE)) {
            if (pausePlay()) {
                mNeedResume = true;
            }
        }
    }


    /**
     * If the manager refuses, playback pauses and is marked for resume. On success the controller
     * view is removed, and resume() re-adds it after toLarge.
     */
    private void toSmallWindow(String id, boolean enableCloseSmallWindow) {
        // 0 for a live room, 1 otherwise
        int videoType = isStatus(STATUS_LIVE) ? 0 : 1;
        boolean ret = videoViewManager.toSmall(mContext, id, videoType, enableCloseSmallWindow);
        if (!ret) {
            if (pausePlay()) {
                mNeedResume = true;
            }
        } else {
            if (mPlayerController != null) {
                mPlayerController.removeControllerView();
            }
        }
    }

    @Override
    public boolean pausePlay() {
        TaoLog.Logi(TAG, "pausePlay =============");
        if (mTaoVideoView != null) {
            if (mStatus == STATUS_LIVE) {
                mTaoVideoView.release();
            } else {
                mTaoVideoView.pause();
            }
            return true;
        }
        return false;
    }

    @Override
    public void seekTo(int position) {
        if (mTaoVideoView != null) {
            mTaoVideoView.seekTo(position);
            trackVideoEnd();
            trackVideoStart();
        }
    }

    /**
     * When trackArgs contains vvArgs, that inner object plus the outer spmd becomes the new
     * tracking argument; otherwise trackArgs is used as it is. Example:
     * {"spmd":"a","vvArgs":{"k":1}} becomes {"k":1,"spmd":"a"}. If parsing throws, the stack trace
     * is printed and no start is tracked.
     */
    public void seekTo(int position, String trackArgs, String url) {
        if (mTaoVideoView != null) {
            mTaoVideoView.seekTo(position);
            trackVideoEnd();
            if (trackArgs != null && trackArgs.contains("vvArgs")) {
                try{
                    JSONObject paramData = JSONObject.parseObject(trackArgs);
                    JSONObject vvArgs = paramData.getJSONObject("vvArgs");
                    vvArgs.put("spmd", paramData.getString("spmd"));
                    trackVideoStart(vvArgs.toJSONString(), url);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                trackVideoStart(trackArgs, url);
            }
        }
    }

    @Override
    public void resumePlay() {
        TaoLog.Logi(TAG, "resumePlay =============");
        if (mTaoVideoView != null) {
            mTaoVideoView.setup();
            mTaoVideoView.start();
        }
    }


    @Override
    public void disableSmallWindow(boolean disable) {
        mDisableSmallWindow = disable;
    }

    @Override
    public void playStreamUrl(String url, boolean useArtp, boolean forceOldSDK) {
        playStreamUrl(url, useArtp, forceOldSDK, -1, true);
    }

    @Override
    public void playStreamUrl(String url, boolean useArtp, boolean forceOldSDK, int index, boolean useH265) {
        if (mTaoVideoView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            mTaoVideoView.setFirstRenderTime();
            mTaoVideoView.release();
            TaoLog.Logi(TAG, "changeStreamUrl url = " + url);

            mTaoVideoView.setUseArtp(useArtp);
            mTaoVideoView.setTransH265(useH265);
            TBLiveDataModel model = TBLiveVideoEngine.getInstance().getLiveDataModel();
            VideoInfo info = null;
            if (model != null) {
                info = model.mVideoInfo;
            }

            if (videoViewManager.isOldSDK() || forceOldSDK) {
                mTaoVideoView.setMediaInfoData(null, url);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=playStreamUrl(String url, boolean isArtp), oldSDK=true, url=" + url);
            }  else {
                if (index >= 0) {
                    mTaoVideoView.changeQuality(index);
                } else {
                    MediaLiveInfo mediaLiveInfo = LiveDataConvertToMediaLiveInfo.convert(info);
                    if (mediaLiveInfo != null && !useH265) {
                        mediaLiveInfo.h265 = false;
                    }
                    mTaoVideoView.setMediaInfoData(mediaLiveInfo, null);
                    TaoLog.Logi(TAG, "setMediaInfoData: funcation=playStreamUrl(String url, boolean isArtp), "
                            + "oldSDK=false, mediaLiveInfo=" + (mediaLiveInfo == null ? "null" : JSONObject.toJSONString(mediaLiveInfo)));
                }
            }
            mTaoVideoView.setup();
            mTaoVideoView.start();

            trackVideoStart();
        }
    }

    /**
     * Does the same switch as the five-argument overload, then tracks start with trackArgs and
     * url1, followed by the no-argument trackVideoStart().
     */
    public void playStreamUrl(String url, boolean useArtp, boolean forceOldSDK, int index, boolean useH265, String trackArgs, String url1) {
        if (mTaoVideoView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            mTaoVideoView.setFirstRenderTime();
            mTaoVideoView.release();
            TaoLog.Logi(TAG, "changeStreamUrl url = " + url);

            mTaoVideoView.setUseArtp(useArtp);
            mTaoVideoView.setTransH265(useH265);
            TBLiveDataModel model = TBLiveVideoEngine.getInstance().getLiveDataModel();
            VideoInfo info = null;
            if (model != null) {
                info = model.mVideoInfo;
            }

            if (videoViewManager.isOldSDK() || forceOldSDK) {
                mTaoVideoView.setMediaInfoData(null, url);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=playStreamUrl(String url, boolean isArtp), oldSDK=true, url=" + url);
            }  else {
                if (index >= 0) {
                    mTaoVideoView.changeQuality(index);
                } else {
                    MediaLiveInfo mediaLiveInfo = LiveDataConvertToMediaLiveInfo.convert(info);
                    if (mediaLiveInfo != null && !useH265) {
                        mediaLiveInfo.h265 = false;
                    }
                    mTaoVideoView.setMediaInfoData(mediaLiveInfo, null);
                    TaoLog.Logi(TAG, "setMediaInfoData: funcation=playStreamUrl(String url, boolean isArtp), "
                            + "oldSDK=false, mediaLiveInfo=" + (mediaLiveInfo == null ? "null" : JSONObject.toJSONString(mediaLiveInfo)));
                }
            }
            mTaoVideoView.setup();
            mTaoVideoView.start();
            trackVideoStart(trackArgs, url1);
            trackVideoStart();
        }
    }

    @Override
    public void directPlay(JSONObject mediaInfo, String url, boolean timeShift) {
        TaoLog.Logi(TAG, "direct Play url = " + url);
        if (url != null) {
            mTaoVideoView.setFirstRenderTime();
            mTaoVideoView.release();
            if (timeShift || videoViewManager.isOldSDK()) {
                mTaoVideoView.setMediaInfoData(null, url);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=directPlay(JSONObject mediaInfo, String url, boolean timeShift), oldSDK=true, url=" + url);
            } else {
                MediaLiveInfo info = LiveDataConvertToMediaLiveInfo.convert(mediaInfo);
                mTaoVideoView.setMediaInfoData(info, null);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=directPlay(JSONObject mediaInfo, String url, boolean timeShift), "
                        + "oldSDK=false, mediaLiveInfo=" + (info == null ? "null" : JSONObject.toJSONString(info)));
            }
            mTaoVideoView.setScenarioType(0);
            mTaoVideoView.setup();
            mTaoVideoView.start();
        }
    }

    @Override
    public void setStreamUrl(String url, boolean forceOldSDK) {
        TaoLog.Logi(TAG, "setStreamUrl = " + url);
        if (url != null) {
            mTaoVideoView.release();

            TBLiveDataModel model = TBLiveVideoEngine.getInstance().getLiveDataModel();
            VideoInfo info = null;
            if (model != null) {
                info = model.mVideoInfo;
            }
            if (videoViewManager.isOldSDK() || forceOldSDK) {
                mTaoVideoView.setMediaInfoData(null, url);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=setStreamUrl(String url), oldSDK=true, url=" + url);
            }  else {
                MediaLiveInfo mediaLiveInfo = LiveDataConvertToMediaLiveInfo.convert(info);
                mTaoVideoView.setMediaInfoData(mediaLiveInfo, null);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=setStreamUrl(String url), "
                        + "oldSDK=false, mediaLiveInfo=" + (mediaLiveInfo == null ? "null" : JSONObject.toJSONString(mediaLiveInfo)));
            }
        }
    }

    @Override
    public void retry() {
        TaoLog.Logi(TAG, "retry------");
        mTaoVideoView.release();
        mTaoVideoView.setup();
        mTaoVideoView.start();

        trackVideoStart();
    }

    @Override
    public void setCoverImg(Drawable drawable, boolean isFullScreen) {
        if (mTaoVideoView != null && drawable != null) {
            mTaoVideoView.setCoverImg(drawable, isFullScreen);
        }
    }

    @Override
    public void reset() {
        mReset = true;
        mTaoVideoView.release();
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeStatus(int status) {
        mStatus = status;
        if (isStatus(STATUS_END) && videoViewManager.videoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
            if (mTaoVideoView != null && mTaoVideoView.getView() != null) {
                mTaoVideoView.release();
                mTaoVideoView.getView().setVisibility(View.GONE);
            }
            hideDialog();
            hideVideoError();
        } else if (isStatus(STATUS_REPLAY)) {
            changeToReplay();
        } else if (isStatus(STATUS_LIVE)) {
            changeToLive();
        } else if (isStatus(STATUS_PRELIVE)) {
            changeToPrelive();
        }
    }

    @Override
    public PlayerController2 getPlayerController() {
        if (mPlayerController == null && mTaoVideoView != null) {
            mPlayerController = new PlayerController2(mContext, mTaoVideoView);
            mPlayerController.setPlayProgressListener(this);
            mPlayerController.setSeekStopTrackingListener(this);
        }

        return mPlayerController;
    }

    @Override
    public void changeTimeShiftLive(int anchorStatus) {
        mAnchorStatus = anchorStatus;
        videoViewManager.changeVideoStatus(VideoStatus.VIDEO_TIMESHIFT_STATUS);
        if (mTaoVideoView != null && mTaoVideoView.getView() != null) {
            mTaoVideoView.getView().setVisibility(View.VISIBLE);
            mTaoVideoView.setScenarioType(2);
            mTaoVideoView.setPlayerType(1);
        }
    }

    @Override
    public void changeToLinkLive(SurfaceView surfaceViewData) {
            if (surfaceViewData != null) {
                if (mTaoVideoView != null && mTaoVideoView.getView() != null) {
                    mTaoVideoView.release();
                    mContentView.removeView(mTaoVideoView.getView());
                    mTaoVideoView.getView().setVisibility(View.GONE);
                }
                mLinkLiveSurfaceView = surfaceViewData;
                mLinkLiveSurfaceView.setVisibility(View.VISIBLE);
                if (mLinkLiveSurfaceView.getParent() == null) {
                    mContentView.addView(mLinkLiveSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
    }

    @Override
    public void backFromLinkLive() {
        if (mLinkLiveSurfaceView != null) {
                    mContentView.removeView(mLinkLiveSurfaceView);
                    mLinkLiveSurfaceView.setVisibility(View.GONE);
        }
        if (mTaoVideoView != null && mTaoVideoView.getView() != null) {
            if (mTaoVideoView.getView().getParent() == null) {
                mContentView.addView(mTaoVideoView.getView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mTaoVideoView.setup();
            mTaoVideoView.start();
            mTaoVideoView.getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void changeToShortDelayLive(int maxnormal, int minnormal, int maxfast) {
        if (mTaoVideoView != null && mTaoVideoView.getView() != null) {
            mTaoVideoView.getView().setVisibility(View.VISIBLE);
            mTaoVideoView.setScenarioType(1);
            mTaoVideoView.setPlayerType(1);
        }
        videoViewManager.changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
    }

    private void changeToLive() {
        if (mTaoVideoView != null && mTaoVideoView.getView() != null) {
            mTaoVideoView.getView().setVisibility(View.VISIBLE);
            mTaoVideoView.setScenarioType(0);
            mTaoVideoView.setPlayerType(1);
        }
        videoViewManager.changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
    }

    private void changeToPrelive() {
        if (mTaoVideoView != null && mTaoVideoView.getView() != null) {
            mTaoVideoView.getView().setVisibility(View.VISIBLE);
            mTaoVideoView.setScenarioType(2);
            mTaoVideoView.setPlayerType(1);
        }
        videoViewManager.changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
    }
    /**
     * Uses player type 3 only when VR is off and TaoLiveConfig.useNewPlayer() is true; otherwise
     * type 1, as in the other modes.
     */
    private void changeToReplay() {
        if (mTaoVideoView != null && mTaoVideoView.getView() != null) {
            mTaoVideoView.getView().setVisibility(View.VISIBLE);
            mTaoVideoView.setScenarioType(2);
            if (!mVRMode && TaoLiveConfig.useNewPlayer()) {
                mTaoVideoView.setPlayerType(3);
            } else {
                mTaoVideoView.setPlayerType(1);
            }
        }
        videoViewManager.changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
    }
    @Override
    public void changeStream(String info, String url, String status) {
        if (TextUtils.isEmpty(url) || mTaoVideoView == null) {
            return;
        }
        if (VIDEO_TYPE_VIDEO.equals(status)) {
            videoViewManager.changeVideoStatus(VideoStatus.VIDEO_HEIGHLIGHT_STATUS);
            mTaoVideoView.setScenarioType(2);
            mTaoVideoView.setPlayerType(1);
        } else {
            videoViewManager.changeVideoStatus(VideoStatus.VIDEO_NORMAL_STATUS);
            mTaoVideoView.setScenarioType(0);
            mTaoVideoView.setPlayerType(1);
        }
        JSONObject mediaInfo = null;
        boolean isArtp = false;
        if (!TextUtils.isEmpty(info)) {
            mediaInfo = JSONObject.parseObject(info);
            if (mediaInfo != null && mediaInfo.containsKey("useArtp")) {
                isArtp = mediaInfo.getBoolean("useArtp");
            }
        }
        playStreamUrl(mediaInfo, url, isArtp);
    }

    /**
     * Skips when url is empty or equals the proxy's current play url, so repeating the same stream
     * does not restart it. A non-null mediaInfo takes precedence over url. Example: changeStream
     * with info {"useArtp":true} and a new url loads the converted JSON with ARTP on.
     */
    private void playStreamUrl(JSONObject mediaInfo, String url, boolean isArtp) {
        if (!TextUtils.isEmpty(url) && !url.equals(mTaoVideoView.getVideoPlayUrl())) {
            mTaoVideoView.setFirstRenderTime();
            mTaoVideoView.release();

            mTaoVideoView.setUseArtp(isArtp);

            if (mediaInfo != null) {
                url = null;
            }

            if (videoViewManager.isOldSDK()) {
                mTaoVideoView.setMediaInfoData(null, url);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=playStreamUrl(JSONObject mediaInfo, String url, boolean isArtp), oldSDK=true, url=" + url);
            } else if (mediaInfo == null) {
                mTaoVideoView.setMediaInfoData(null, url);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=playStreamUrl(JSONObject mediaInfo, String url, boolean isArtp), oldSDK=false, url=" + url);
            } else {
                MediaLiveInfo info = LiveDataConvertToMediaLiveInfo.convert(mediaInfo);
                mTaoVideoView.setMediaInfoData(info, null);
                TaoLog.Logi(TAG, "setMediaInfoData: funcation=playStreamUrl(JSONObject mediaInfo, String url, boolean isArtp), "
                        + "oldSDK=false, mediaLiveInfo=" + (info == null ? "null" : JSONObject.toJSONString(info)));
            }

            mTaoVideoView.setup();
            mTaoVideoView.start();
        }
    }

    /**
     * Clears every task queued on mDialogHandler before posting, so only the latest hint is
     * pending. A time of 0 still shows the hint on a later pass of the message loop, not during
     * this call.
     */
    private void showDialogDelay(final int resId, int time) {
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacksAndMessages(null);
            mDialogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStatusHint.setText(resId);
                    mLoadingView.setVisibility(View.VISIBLE);

                    if (mOnVideoContainerShowListener != null)
                        mOnVideoContainerShowListener.onShow();
                }
            }, time);
        }
    }

    /**
     * Cancels any hint still waiting and hides the loading view; mLoadingView comes from
     * onCreateView.
     */
    private void hideDialog() {
        if (mDialogHandler != null)
            mDialogHandler.removeCallbacksAndMessages(null);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void updateLinkLiveState(boolean isLinkLiving) {
        videoViewManager.updateLinkLiveState(isLinkLiving);
    }

    @Override
    public void setMute(boolean mute) {
        if (mTaoVideoView != null) {
            mTaoVideoView.setMuted(mute);
        }
    }

    /**
     * Returns 0 when there is no proxy, otherwise the proxy's current position.
     */
    public int getCurrentTime() {
        if (mTaoVideoView == null) {
            return 0;
        }
        return mTaoVideoView.getCurrentPosition();
    }

    /**
     * Returns 0 when there is no proxy, otherwise the proxy's duration.
     */
    public int getDurationTime() {
        if (mTaoVideoView == null) {
            return 0;
        }
        return mTaoVideoView.getDuration();
    }

    public boolean isPlaying() {
        return mTaoVideoView.isPlaying();
    }

    @Override
    public void setPlayRate(float rate) {
        if (mTaoVideoView != null) {
            mTaoVideoView.setPlayRate(rate);
        }
    }

    /**
     * Needs both arguments to be non-null; otherwise nothing is tracked. trackArg is parsed into
     * the shared trackArgs map, url is added, and offerid is copied as a string. The page's spm
     * values are merged in, with the short-video page using the live-short-video key. The start
     * server time is kept for trackVideoEnd.
     */
    public void trackVideoStart(String trackArg, String url) {
        if (trackArg != null && url != null) {
            trackArgs = JSONObject.parseObject(trackArg, HashMap.class);
            if (url != null)
                trackArgs.put("url", url);
            JSONObject jsonObject = JSONObject.parseObject(trackArg);
            String offerid = "";
            try {
                // Example: {"offerid":123} gives offerid "123". A missing key leaves offerid out,
                // and a value getLong cannot convert ends in the catch without adding the key.
                if (jsonObject != null && jsonObject.getLong("offerid") != null)
                    offerid = String.valueOf(jsonObject.getLong("offerid"));
                if (!TextUtils.isEmpty(offerid))
                    trackArgs.put("offerid", offerid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("Page_ShortVideo".equals(PageUtil.getPageName())) {
                trackArgs.putAll(SpmDataCenter.getInstance().getSpmViewValues("Page_LiveShortVideo", "", 0));
            } else {
                trackArgs.putAll(SpmDataCenter.getInstance().getSpmViewValues(PageUtil.getPageName(), "", 0));
            }
            playStreamTime = TimeStampManager.getServerTime();
            LivePlayerTrace.tracePlayerStart(trackArgs, "1");
        }
    }

    @Override
    public void trackVideoEnd() {
        if (mContext != null && trackArgs != null) {
            String name = mContext.getClass().getName();
            if ("com.alibaba.wireless.live.business.shortvideo.ShortVideoActivity".equals(name) || "com.alibaba.wireless.live.business.player.LiveVideoNewActivity".equals(name))
            {
                LivePlayerTrace.tracePlayerEnd(trackArgs, "1", playStreamTime, TimeStampManager.getServerTime());
            }
        }
    }

    /**
     * Sends the same end report as trackVideoEnd, but without the activity-name check.
     */
    public void tab2TrackVideoEnd() {
       if (trackArgs != null) {
            LivePlayerTrace.tracePlayerEnd(trackArgs, "1", playStreamTime, TimeStampManager.getServerTime());
        }
    }

    @Override
    public void blockTouchEvent(boolean block) {

    }

    @Override
    public void enableVideoClickDetect(boolean enable) {

    }

    @Override
    public void onPlayProgress(int progress) {

    }
}
