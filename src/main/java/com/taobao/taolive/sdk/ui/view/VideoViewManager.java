/*
 * Keeps one shared live-stream player view and moves it between the page that shows it and a
 * floating overlay window. getInstance builds the single manager, and its constructor hooks the
 * manager up to four sources: a broadcast for another player's start, the app background strategy,
 * phone call state and the live engine's status events. From those, it pauses, releases or
 * restarts the player. Player callbacks and engine statuses are passed on to every registered
 * IOnVideoStatusListener. The flags on the manager record why playback stopped, and destroy tears
 * everything down and clears the singleton so the next getInstance starts fresh.
 */
package com.taobao.taolive.sdk.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.alibaba.lite.R;
import com.alibaba.lite.adapter.ReceiverAdapter;
import com.taobao.media.MediaAdapteManager;
import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.core.interfaces.IAppBackgroundStrategy;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.core.interfaces.ISmallWindowStrategy;
import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.permisson.PermissonUtils;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.taolive.sdk.utils.DensityUtil;
import com.taobao.taolive.sdk.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.utils.VideoStatus;
import com.taobao.taolive.sdk.utils.VideoViewAdapter;

import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoViewManager {
    private static final String TAG = "VideoViewManager";

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWMParams;
    /**
     * Picks which player implementation MediaPlayViewProxy wraps. It stays true unless
     * initVideoView finds an AB bucket that is empty or equal to "useNewSDK".
     */
    private boolean isOld = true;
    private MediaPlayViewProxy mTaoVideoView;
    /**
     * Set by toSmall. Cleared by toLarge when an old parent exists, by a failed overlay add, by
     * destroy and by setInSmallMode.
     */
    private boolean mInSmallMode = false;

    private static VideoViewManager sVideoViewManager;
    /**
     * Container the player view sat in before toSmall moved it out. toLarge puts the view back
     * into it at index 0; toLarge does not clear it.
     */
    private ViewGroup mOldParent;
    private AppLifecyclerListener mAppLifecyclerListener;

    private TelephonyManager mTelephonyManager;

    private ArrayList<IOnVideoStatusListener> mListeners = new ArrayList<>();
    private boolean mAppInBackground = false;
    /**
     * Set only when a call paused a playing video, so the idle state resumes only playback that a
     * call stopped.
     */
    private boolean pauseByTelephone = false;
    /**
     * Set on completion or anchor-end. Prepared, error and info events reset it. While it is true,
     * toLarge will not restart the stream.
     */
    private boolean mHasCompleted = false;
    /**
     * Tracks anchor leave/back events and is handed to the floating view each time toSmall runs.
     */
    private boolean mIsAnchorLeave = false;
    private FloatingVideoView mFloatingVideoView;

    /**
     * Written true when the app goes to the background and false when it returns to the
     * foreground.
     */
    private volatile boolean mIsBg2Fg = false;
    public static final String ON_VIDEO_START_ACTION = "com.taobao.avplayer.start";
    private VideoStatus mVideoStatus = VideoStatus.VIDEO_NORMAL_STATUS;
    /**
     * When true, going to the background does not pause or release the player, but the floating
     * window is still hidden.
     */
    private boolean mIgnoreAppBack = false;

    /**
     * True after pause() or after another player's start broadcast. start() and clearPauseVideo()
     * clear it.
     */
    private boolean mPauseVideo = false;
    private String mSubBusinessType;
    /**
     * Stays -2 until the three-argument createVideoView sets it. It is sent to the player as text,
     * for example "deviceLevel:-2".
     */
    private int mDeviceLevel = -2;

    //其他业务被唤起
    private BroadcastReceiver mExternReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TaoLog.Logi(TAG, "onReceive------ON_VIDEO_START_ACTION");
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(ON_VIDEO_START_ACTION)) {
                destroySmallVideoView();
                mPauseVideo = true;
            }
        }
    };

    /**
     * The constructor replaces this listener before calling listen, so the constructor's copy is
     * the one registered. This one remains only when no application context was available.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (mTaoVideoView == null) {
                return;
            }
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only if nothing restarted playback during the call and the call was
                    // what paused it.
                    if (!mTaoVideoView.isPlaying() && pauseByTelephone) {
                        mTaoVideoView.setup();
                        mTaoVideoView.start();
                        pauseByTelephone = false;
                    }
                    break;
                // Answering a call and an incoming ring are handled the same way: pause if playing
                // and remember that the call did it.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mTaoVideoView.isPlaying()) {
                        mTaoVideoView.pause();
                        pauseByTelephone = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (mTaoVideoView.isPlaying()) {
                        mTaoVideoView.pause();
                        pauseByTelephone = true;
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    public void setAppLifecyclerListener(AppLifecyclerListener appLifecyclerListener) {
        mAppLifecyclerListener = appLifecyclerListener;
    }

    /**
     * Receives the background and foreground callbacks passed on from the app background strategy.
     * destroy drops it.
     */
    public interface AppLifecyclerListener {
        public void onAppInForegroud();

        public void onAppInBackgroud();
    }

    public boolean isPauseVideo() {
        return mPauseVideo;
    }

    public void clearPauseVideo() {
        mPauseVideo = false;
    }

    /**
     * Maps live-engine statuses to player actions; other statuses are ignored. On init success the
     * params object is cast to TBLiveDataModel.
     */
    private IVideoStatusChangeListener mVideoStatusListener = new IVideoStatusChangeListener() {
        @Override
        public void onStatusChange(int status, Object params) {
            switch (status) {
                case TBLiveVideoEngine.STATUS_INIT_SUCCESS:
                    notifyTaoLiveVideoViewConfig((TBLiveDataModel)params);
                    break;
                case TBLiveVideoEngine.STATUS_ANCHOR_END:
                    notifyEnd();
                    break;
                case TBLiveVideoEngine.STATUS_ANCHOR_LEAVE:
                    notifyAnchorLeave();
                    break;
                case TBLiveVideoEngine.STATUS_ANCHOR_BACK:
                    notifyAnchorBack();
                    break;
            }
        }
    };

    private IMediaPlayer.OnVideoClickListener mVideoClickListener = new IMediaPlayer.OnVideoClickListener() {
        @Override
        public void onClick(int x, int y, int width, int height, int type, String data) {
            // mListeners becomes null after destroy, hence the null check in every fan-out loop.
            if (mListeners != null && mListeners.size() > 0) {
                for (IOnVideoStatusListener listener : mListeners) {
                    listener.onVideoClick(x, y, width, height, type, data);
                }
            }
        }
    };

    private IAppBackgroundStrategy.IAppBackgroundListener mAppBackgroundListener = new IAppBackgroundStrategy.IAppBackgroundListener() {
        @Override
        public void onAppInBackgroud() {
            // Pauses or releases the player unless a floating-window permission request is pending
            // or mIgnoreAppBack is set.
            if (!PermissonUtils.watingForFloatWindowPermisson() && !mIgnoreAppBack) {
                setAudioOnly();
            }

            if (mAppLifecyclerListener != null) {
                mAppLifecyclerListener.onAppInBackgroud();
            }
            // Even when the player keeps running in the background, the overlay window is hidden.
            if (mIgnoreAppBack && mFloatingVideoView != null) {
                mFloatingVideoView.setVisibility(View.GONE);
            }
            mAppInBackground = true;
            mIsBg2Fg = true;
        }

        @Override
        public void onAppInForeground() {
            if (mAppLifecyclerListener != null) {
                mAppLifecyclerListener.onAppInForegroud();
            }

            mAppInBackground = false;
            mIsBg2Fg = false;
        }
    };
    /**
     * Makes registration happen once. If the strategy was null at construction, a later call to
     * initAppBackgroundStrategy can still register.
     */
    private boolean hasAppBgStrategyInited = false;

    public void initAppBackgroundStrategy() {
        IAppBackgroundStrategy appBackgroundStrategy = TBLiveRuntime.getInstance().getAppBackgroundStrategy();
        if (hasAppBgStrategyInited || appBackgroundStrategy == null) {
            return;
        }
        hasAppBgStrategyInited = true;
        appBackgroundStrategy.setAppBackgroundListener(mAppBackgroundListener);
    }

    /**
     * Returns an empty string while no player view exists.
     */
    public String getVideoPath() {
        if (mTaoVideoView != null) {
            return mTaoVideoView.getVideoPlayUrl();
        }
        return "";
    }

    /**
     * Without an application context the constructor returns early. Then no receiver, call
     * listener or engine listener is registered, and mTelephonyManager stays null.
     */
    private VideoViewManager() {
        Context context = TBLiveRuntime.getInstance().getApplication();
        if (context == null) {
            return;
        }
        ReceiverAdapter.registerReceiver(context, mExternReceiver, new IntentFilter(ON_VIDEO_START_ACTION));
        initAppBackgroundStrategy();
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (mTaoVideoView == null) {
                    return;
                }
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (!mTaoVideoView.isPlaying() && pauseByTelephone) {
                            mTaoVideoView.setup();
                            mTaoVideoView.start();
                            pauseByTelephone = false;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (mTaoVideoView.isPlaying()) {
                            mTaoVideoView.pause();
                            pauseByTelephone = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mTaoVideoView.isPlaying()) {
                            mTaoVideoView.pause();
                            pauseByTelephone = true;
                        }
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Any exception from listen is swallowed, so the manager is still built, just without call
        // handling.
        try {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
        TBLiveVideoEngine.getInstance().registerStatusChangeListener(mVideoStatusListener);
    }

    /**
     * Builds the manager lazily. destroy nulls the field, so the next call constructs and
     * re-registers a new one.
     */
    public static VideoViewManager getInstance() {
        if (sVideoViewManager == null) {
            sVideoViewManager = new VideoViewManager();
        }
        return sVideoViewManager;
    }

    /**
     * Anchor leave and anchor back act on the player only while the status is VIDEO_NORMAL_STATUS.
     */
    public void changeVideoStatus(VideoStatus status) {
        mVideoStatus = status;
    }

    public VideoStatus videoStatus() {
        return mVideoStatus;
    }

    public boolean isAppInBackground() {
        return mAppInBackground;
    }

    /**
     * Calls setup and then start on the player and clears the paused flag. With no view it does
     * nothing, and the flag is left unchanged.
     */
    public void start() {
        if (mTaoVideoView != null) {
            mTaoVideoView.setup();
            mTaoVideoView.start();
            mPauseVideo = false;
        }
    }

    public void pause() {
        if (mTaoVideoView != null) {
            mTaoVideoView.pause();
            mPauseVideo = true;
        }
    }

    public void seekTo(int mesc) {
        if (mTaoVideoView != null) {
            mTaoVideoView.seekTo(mesc);
        }
    }

    public boolean isOldSDK() {
        return isOld;
    }

    /**
     * An empty bizCode keeps the earlier sub-business type. Both values are read only by
     * initVideoView, so they take effect only when the view is first created.
     */
    public MediaPlayViewProxy createVideoView(Context context, String bizCode, int deviceLevel) {
        if (!TextUtils.isEmpty(bizCode)) {
            mSubBusinessType = bizCode;
        }
        mDeviceLevel = deviceLevel;
        return createVideoView(context);
    }

    /**
     * Creates the view on first use, which requires the context to be an Activity because of the
     * cast. Later calls reuse the view and detach it from its current parent so the caller can add
     * it.
     */
    public MediaPlayViewProxy createVideoView(Context context) {
        TaoLog.Logi(TAG, "createVideoView------");
        if (mTaoVideoView == null) {
            initVideoView(context);
        }
        ViewGroup parent = (ViewGroup) mTaoVideoView.getView().getParent();
        if (parent != null) {
            parent.removeView(mTaoVideoView.getView());
        }

        return mTaoVideoView;
    }

    private void initVideoView(Context context) {
        TaoLog.Logi(TAG, "initVideoView-----");
        if (MediaAdapteManager.mABTestAdapter != null) {
            String result = MediaAdapteManager.mABTestAdapter.getBucket("mediaplay_newsdk_component", "mediaplay_newsdk_module");
            // Examples: bucket "useNewSDK" gives false, an empty bucket gives false, and any other
            // value gives true. With no AB adapter the previous value is kept.
            isOld = TextUtils.isEmpty(result) || "useNewSDK".equals(result) ? false : true;
        }

        mTaoVideoView = new MediaPlayViewProxy((Activity) context, isOld,"TBLive");
        VideoViewAdapter viewAdapter = new VideoViewAdapter();
        mTaoVideoView.setConfigAdapter(viewAdapter);
        mTaoVideoView.setLogAdapter(viewAdapter);
        mTaoVideoView.setRenderType(false, 2, 0, 0, 0);
        ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
        if (loginStrategy != null) {
            mTaoVideoView.setUserId(loginStrategy.getUserId());
        }
        if (!TextUtils.isEmpty(mSubBusinessType)) {
            mTaoVideoView.setSubBusinessType(mSubBusinessType);
        }

        mTaoVideoView.setDeviceLevel("deviceLevel:" + mDeviceLevel);
        mTaoVideoView.getView().setBackgroundColor(context.getResources().getColor(R.color.tblivesdk_text_color_gray));
        // A fresh prepare means the stream has not finished, so completion is reset before
        // listeners hear of it.
        mTaoVideoView.registerOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                TaoLog.Logi(TAG, "onPrepared-----");
                mHasCompleted = false;
                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener listener : mListeners) {
                        listener.onPrepared();
                    }
                }
            }
        });
        mTaoVideoView.registerOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                TaoLog.Logi(TAG, "onError-----");
                mHasCompleted = false;
                if (mListeners != null && mListeners.size() > 0) {
                    // Looping over a copy lets a listener unregister itself from inside onError.
                    // Completion below does the same.
                    for (IOnVideoStatusListener listener : new ArrayList<>(mListeners)) {
                        listener.onError(mp, what, extra);
                    }
                }
                return false;
            }
        });
        mTaoVideoView.registerOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, long what, long extra, long extra2, Object extraObject) {
                TaoLog.Logi(TAG, "onInfo-----");
                // Any info event also resets completion, so after one arrives toLarge may restart
                // playback again.
                mHasCompleted = false;
                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener listener : mListeners) {
                        listener.onInfo(mp, what, extra, extraObject);
                    }
                }
                return false;
            }
        });

        mTaoVideoView.registerOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                TaoLog.Logi(TAG, "onCompletion-----");
                mHasCompleted = true;
                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener listener : new ArrayList<>(mListeners)) {
                        listener.onCompletion(mp);
                    }
                }
            }
        });

        mTaoVideoView.registerOnStartListener(new TaoLiveVideoView.OnStartListener() {
            @Override
            public void onStart(IMediaPlayer iMediaPlayer) {
                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener listener : mListeners) {
                        listener.onStart(iMediaPlayer);
                    }
                }
            }
        });
        mTaoVideoView.registerOnPauseListener(new TaoLiveVideoView.OnPauseListener() {
            @Override
            public void onPause(IMediaPlayer iMediaPlayer) {
                if (mListeners != null && mListeners.size() > 0) {
                    for (IOnVideoStatusListener listener : mListeners) {
                        listener.onPause(iMediaPlayer);
                    }
                }
            }
        });
    }

    /**
     * Passes network state to every listener without touching the player or any flags.
     */
    public void notifyNetworkChange(boolean isNetworkAvailable, boolean mobileNetworkConnected) {
        if (mListeners != null && mListeners.size() > 0) {
            for (IOnVideoStatusListener listener : mListeners) {
                listener.onNetworkChange(isNetworkAvailable, mobileNetworkConnected);
            }
        }
    }

    //设置MediaSourceType给media
    private void notifyTaoLiveVideoViewConfig(TBLiveDataModel tBLiveDataModel) {
        // A missing model or missing video info is ignored. Otherwise the stream's pushFeature
        // becomes the player's media source type.
        if (tBLiveDataModel == null || tBLiveDataModel.mVideoInfo == null){
            return ;
        }
        if (mTaoVideoView != null) {
            mTaoVideoView.setMediaSourceType(tBLiveDataModel.mVideoInfo.pushFeature);
        }
    }

    /**
     * Marking completion here stops toLarge from restarting a stream the anchor has ended.
     */
    private void notifyEnd() {
        mHasCompleted = true;
        if (mListeners != null && mListeners.size() > 0) {
            for (IOnVideoStatusListener listener : mListeners) {
                listener.onEnd();
            }
        }
    }

    /**
     * Listeners hear of the leave first. The player is released only in the normal video status.
     */
    private void notifyAnchorLeave() {
        mIsAnchorLeave = true;
        if (mListeners != null && mListeners.size() > 0) {
            for (IOnVideoStatusListener listener : mListeners) {
                listener.onAnchorLeave();
            }
        }
        if (mTaoVideoView != null && mVideoStatus == VideoStatus.VIDEO_NORMAL_STATUS) {
            mTaoVideoView.release();
        }
    }

    /**
     * Playback is resumed only in the foreground, only when not in small mode with a hidden
     * floating view, and only in the normal video status.
     */
    private void notifyAnchorBack() {
        mIsAnchorLeave = false;
        if (mListeners != null && mListeners.size() > 0) {
            for (IOnVideoStatusListener listener : mListeners) {
                listener.onAnchorBack();
            }
        }
        if (mAppInBackground) {
            return;
        }

        // In small mode, a floating window that is absent or hidden (for example by
        // destroySmallVideoView) means the user has stopped the video, so it stays stopped.
        if (inSmallMode() && (mFloatingVideoView == null || mFloatingVideoView.getVisibility() != View.VISIBLE)) {
            return;
        }

        if (mTaoVideoView != null && mVideoStatus == VideoStatus.VIDEO_NORMAL_STATUS) {
            mTaoVideoView.setFirstRenderTime();
            mTaoVideoView.setup();
            mTaoVideoView.start();
        }
    }

    /**
     * Null listeners and duplicates are ignored. After destroy the list is null, so registration
     * silently does nothing.
     */
    public void registerListener(IOnVideoStatusListener listener) {
        if (mListeners == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterListener(IOnVideoStatusListener listener) {
        if (mListeners == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Moves the playing view into an overlay window and returns true once the window is added. It
     * returns false without changes when nothing is playing.
     */
    public boolean toSmall(Context context, final String broadcasterId, final int videoType, boolean showClose) {
        if (mTaoVideoView != null && mTaoVideoView.isPlaying()) {
            mInSmallMode = true;
            mOldParent = (ViewGroup) mTaoVideoView.getView().getParent();
            if (mOldParent != null) {
                mOldParent.removeView(mTaoVideoView.getView());
            }
            if (mWindowManager == null) {
                mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            // The floating view is reused while it exists, for example after destroySmallVideoView
            // hid it. Its click handler keeps the broadcasterId and videoType from the call that
            // created it.
            if (mFloatingVideoView == null) {
                mFloatingVideoView = new FloatingVideoView(context, mTaoVideoView, showClose);
                mFloatingVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A videoType of 1 is reported as "replay"; any other value as "living".
                        String bizInfo = videoType == 1 ? "replay" : "living";
                        ISmallWindowStrategy smallWindowStrategy = TBLiveRuntime.getInstance().getSmallWindowStrategy();
                        if (smallWindowStrategy != null) {
                            smallWindowStrategy.onSmallWindowClick(v, broadcasterId, bizInfo);
                        }
                    }
                });
            }
            mFloatingVideoView.setType(videoType);
            mFloatingVideoView.setAnchorLeave(mIsAnchorLeave);
            // getLayoutParams returns the cached mWMParams, so par and mWMParams are the same
            // object. Example with a 1080 px screen at density 3: width 300, height 432, padding
            // 30, x = 1080 - 300 - 30 = 750, y = 360.
            WindowManager.LayoutParams par = getLayoutParams();
            int displayWidth = AndroidUtils.getScreenWidth(context);
            par.height = DensityUtil.dip2px(context, 144);
            par.width = DensityUtil.dip2px(context, 100);
            int padding = DensityUtil.dip2px(context, 10);
            mWMParams.x = displayWidth - par.width - padding;
            mWMParams.y = DensityUtil.dip2px(context, 120);
            // If addView fails, false is returned, small mode is left again and the view goes back
            // to its old parent.
            try {
                mWindowManager.addView(mFloatingVideoView, par);
                TaoLog.Logi("VideoViewManager", "add small video view.");
            } catch (Exception e) {
                TaoLog.Logd("VideoViewManager", e.toString());
                // The player view may already sit inside the floating view built around it, so it
                // is detached before going back to its old parent.
                ViewGroup current = (ViewGroup) mTaoVideoView.getView().getParent();
                if (current != null) {
                    current.removeView(mTaoVideoView.getView());
                }
                mFloatingVideoView.destroy();
                mFloatingVideoView = null;
                if (mOldParent != null) {
                    mOldParent.addView(mTaoVideoView.getView(), 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mOldParent = null;
                }
                mInSmallMode = false;
                return false;
            }
            return true;
        }
        return false;
    }

    public void updateLinkLiveState(boolean isJoin) {
        if (mFloatingVideoView != null) {
            mFloatingVideoView.updateLinkLiveState(isJoin);
        }
    }

    /**
     * Removes the overlay and restores the view to its old parent. If removeView throws, the
     * floating view is kept and not destroyed. When toSmall found no parent, the restore branch is
     * skipped and small mode stays set.
     */
    public void toLarge(final Context context, final boolean keepVideoState) {
        TaoLog.Logi(TAG, "toLarge-----mOldParent = " + mOldParent + "mTaoVideoView = " + mTaoVideoView);
        if (mFloatingVideoView != null) {
            TaoLog.Logi("VideoViewManager", "remove small video view.");
            try {
                mWindowManager.removeView(mFloatingVideoView);
                mFloatingVideoView.destroy();
                mFloatingVideoView = null;
            } catch (Exception e) {
                TaoLog.Logd("VideoViewManager removeView", e.toString());
            }
        }
        if (mOldParent != null) {
            if (mTaoVideoView == null){
                // Rebuilding here also requires the context to be an Activity.
                createVideoView(context);
            }
            ViewGroup parent = (ViewGroup) mTaoVideoView.getView().getParent();
            if (parent != null) {
                parent.removeView(mTaoVideoView.getView());
            }
            ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mOldParent.addView(mTaoVideoView.getView(), 0, par);
            TaoLog.Logi(TAG, "keepVideoState = " + keepVideoState);
            // Playback restarts only if the caller asks for it, the player is stopped and the
            // stream has not completed.
            if (keepVideoState && !mTaoVideoView.isPlaying() && !mHasCompleted) {
                mTaoVideoView.setup();
                mTaoVideoView.start();
            }
            mInSmallMode = false;
        }
    }

    public boolean inSmallMode() {
        return mInSmallMode;
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws on unboxing.
     */
    public void setInSmallMode(Boolean mode) {
        mInSmallMode = mode;
    }

    /**
     * Reports only whether the player is playing; it does not check the floating window or small
     * mode.
     */
    public boolean isSmallVideoViewShow() {
        return mTaoVideoView != null && mTaoVideoView.isPlaying();
    }

    /**
     * Hides the floating window without removing it from the window manager, then pauses.
     * resumeSmallVideoView reverses both steps.
     */
    public void destroySmallVideoView() {
        TaoLog.Logi(TAG, "hide small video view");
        if (mFloatingVideoView != null) {
            mFloatingVideoView.setVisibility(View.GONE);
        }
        pause();
    }

    public void resumeSmallVideoView() {
        TaoLog.Logi(TAG, "visible small video view");
        if (mFloatingVideoView != null) {
            mFloatingVideoView.setVisibility(View.VISIBLE);
        }
        start();
    }

    public MediaPlayViewProxy getTaoVideoView() {
        return mTaoVideoView;
    }

    /**
     * Hides the floating window, then releases or pauses the player depending on
     * TaoLiveConfig.isRealsePlayer.
     */
    private void setAudioOnly() {
        TaoLog.Logi(TAG, "App on background, set audio only.");
        if (mFloatingVideoView != null) {
            mFloatingVideoView.setVisibility(View.GONE);
        }
        if (mTaoVideoView != null) {
            if (TaoLiveConfig.isRealsePlayer()){
                mTaoVideoView.release();
            }else {
                mTaoVideoView.pause();
            }
        }
    }

    /**
     * The application overlay window type is chosen from API level 26 upward.
     */
    private boolean useApplicationOverLay() {
        if (Build.VERSION.SDK_INT >= 26) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True from API level 24 upward. Below that both paths return false and the permission result
     * is not used, so those versions get TYPE_TOAST.
     */
    private boolean useSystemAlertWindow() {
        if (Build.VERSION.SDK_INT >= 24) {
            return true;
        }

        try {
            ContextCompat.checkSelfPermission(TBLiveRuntime.getInstance().getApplication(), "android.permission.SYSTEM_ALERT_WINDOW");
            return false;
        } catch (NoSuchMethodError e) {
            TaoLog.Logd(TAG, "support-v4 is too old (checkSelfPermission() not found)");
            return false;
        }
    }

    public void setIgnorAppBack(boolean ignorAppBack) {
        mIgnoreAppBack = ignorAppBack;
    }

    /**
     * Built once and cached until destroy. Examples: API 26 and above get
     * TYPE_APPLICATION_OVERLAY, API 24 and 25 get TYPE_SYSTEM_ALERT, and lower levels get
     * TYPE_TOAST.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        Log.i(TAG, "SDK VERSION = " + Build.VERSION.SDK_INT);
        if (mWMParams == null) {
            mWMParams = new WindowManager.LayoutParams();
            if (useApplicationOverLay()) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (useSystemAlertWindow()) {
                mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                mWMParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
            //设置效果为背景透明.
            mWMParams.format = PixelFormat.RGBA_8888;

            //设置flags. 不可聚焦及不可使用按钮对悬浮窗进行操控.
            mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWMParams.gravity = Gravity.LEFT | Gravity.TOP;
            //悬浮窗的开始位置
            mWMParams.x = 0;
            mWMParams.y = 0;
            //设置悬浮窗口长宽数据
            mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return mWMParams;
    }

    /**
     * Releases resources in order: call listener, overlay, player, listeners, receiver, engine
     * listener. It then resets the flags and the singleton. The listener list becomes null, so
     * this instance ignores later registrations.
     */
    public void destroy() {
        mVideoStatus = VideoStatus.VIDEO_NORMAL_STATUS;
        mAppLifecyclerListener = null;
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            // LISTEN_NONE stops call-state callbacks before the references are dropped.
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mTelephonyManager = null;
            mPhoneStateListener = null;
        }
        try {
            if (mFloatingVideoView != null && mWindowManager != null) {
                mWindowManager.removeView(mFloatingVideoView);
                mFloatingVideoView.destroy();
                mFloatingVideoView = null;
            }
        } catch (Exception e) {
        }
        if (mTaoVideoView != null) {
            mTaoVideoView.release();
            mTaoVideoView.destroy();
            mTaoVideoView = null;
        }
        mInSmallMode = false;
        if (mListeners != null) {
            mListeners.clear();
            mListeners = null;
        }
        try {
            // The receiver was registered through ReceiverAdapter. Any exception from
            // unregistering is printed and teardown continues.
            TBLiveRuntime.getInstance().getApplication().unregisterReceiver(mExternReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TBLiveVideoEngine.getInstance().unRegisterStatusChangeListener(mVideoStatusListener);
        mWMParams = null;
        mOldParent = null;
        // Clearing the singleton makes the next getInstance build a new manager with fresh
        // registrations.
        sVideoViewManager = null;
        mHasCompleted = false;
        mIsAnchorLeave = false;
        mAppInBackground = false;
        mInSmallMode = false;
        mWindowManager = null;
        mIgnoreAppBack = false;
        mSubBusinessType = null;
        mPauseVideo = false;
        mAppBackgroundListener = null;
    }
}
