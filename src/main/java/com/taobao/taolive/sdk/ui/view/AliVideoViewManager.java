/*
 * Manages one shared live-video player view (MediaPlayViewProxy): it creates the view lazily,
 * passes its player callbacks on to registered IOnVideoStatusListener objects, and reacts to
 * engine status events, phone calls, a video-start broadcast and app background/foreground
 * changes. toSmall moves the player view out of its layout parent into a floating window and
 * records that parent, and toLarge puts the view back there. The constructor registers the
 * broadcast receiver, phone listener and engine listener, and destroy unregisters them and resets
 * most state. Background handling starts only after initAppBackgroundStrategy is called.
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
import com.alibaba.wireless.ut.DataTrack;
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AliVideoViewManager {
	private static final String TAG = AliVideoViewManager.class.getSimpleName();

	private static final String PAGE_NAME = "FloatingWindowService";
	private static final String PIP_START_EVENT = "PiPStart";
	private static final String PIP_DURATION_EVENT = "PiPDuration";

	public static final String ON_VIDEO_START_ACTION = "com.taobao.avplayer.start";
	/**
	 * Stays true unless initVideoView reads an A/B bucket, and is passed to the MediaPlayViewProxy
	 * constructor.
	 */
	private boolean isOld = true;
	/**
	 * Layout parent the player view had when toSmall detached it; toLarge re-adds the view here
	 * and does no re-layout while this is null.
	 */
	private ViewGroup mOldParent;
	private AppLifecyclerListener mAppLifecyclerListener;
	/**
	 * Set by toSmall before the window is added, so it stays true even when addView fails.
	 */
	private boolean mInSmallMode = false;
	/**
	 * Copy-on-write so that callbacks can loop over listeners while others register or unregister;
	 * destroy sets it to null, which is why every loop checks for null first.
	 */
	private CopyOnWriteArrayList<IOnVideoStatusListener> mListeners = new CopyOnWriteArrayList<>();
	private TelephonyManager mTelephonyManager;
	private boolean mAppInBackground = false;
	/**
	 * Marks a pause caused by a call, so that hanging up resumes only playback the call
	 * interrupted.
	 */
	private boolean pauseByTelephone = false;
	/**
	 * Set on completion or engine end and cleared on prepared, error or info; toLarge reads it so
	 * that a finished video is not restarted.
	 */
	private boolean mHasCompleted = false;
	private boolean mIsAnchorLeave = false;

	private volatile boolean mIsBg2Fg = false;
	private MediaPlayViewProxy mTaoVideoView;
	private WindowManager.LayoutParams mWMParams;
	private WindowManager mWindowManager;
	private FloatingVideoView mFloatingVideoView;

	/**
	 * Anchor leave releases the player, and anchor back restarts it, only while this is
	 * VIDEO_NORMAL_STATUS.
	 */
	private VideoStatus mVideoStatus = VideoStatus.VIDEO_NORMAL_STATUS;

	/**
	 * When true, going to the background skips setAudioOnly and only hides the floating view.
	 */
	private boolean mIgnoreAppBack = false;

	//视频是否被暂停（外部播放广播或pause()时置为true，start()时清除）
	private boolean mPauseVideo = false;

	/**
	 * Sent to the player as "deviceLevel:" plus this value, e.g. "deviceLevel:-2" if never set; it
	 * is read only when initVideoView builds the view.
	 */
	private int mDeviceLevel = -2;

	/**
	 * Set only when small mode starts while the app is in the background.
	 */
	private long enterTimeStamp;

	/**
	 * 接收别的地方发出的播放广播
	 */
	private BroadcastReceiver mExternReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			TaoLog.Logi(TAG, "onReceive------ON_VIDEO_START_ACTION");
			String module = intent.getAction();
			if (!TextUtils.isEmpty(module)) {
				if (module.equals(ON_VIDEO_START_ACTION)) {
					destroySmallVideoView();
					mPauseVideo = true;
				}
			}
		}
	};

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (mTaoVideoView == null) {
				return;
			}
			switch (state) {
				case TelephonyManager.CALL_STATE_OFFHOOK:  //电话接通或拨打
					if (mTaoVideoView.isPlaying()) {
						mTaoVideoView.pause();
						pauseByTelephone = true;
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:  //来电
					if (mTaoVideoView.isPlaying()) {
						mTaoVideoView.pause();
						pauseByTelephone = true;
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE: //电话挂断
					if (!mTaoVideoView.isPlaying() && pauseByTelephone) {
						mTaoVideoView.setup();
						mTaoVideoView.start();
						pauseByTelephone = false;
					}
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Maps engine status ids to notifications; any other id is ignored.
	 */
	private IVideoStatusChangeListener mVideoStatusListener = new IVideoStatusChangeListener() {
		@Override
		public void onStatusChange(int eventId, Object object) {
			switch (eventId) {
				case TBLiveVideoEngine.STATUS_INIT_SUCCESS:
					notifyTaoLiveVideoViewConfig((TBLiveDataModel) object);
					break;
				case TBLiveVideoEngine.STATUS_ANCHOR_LEAVE:
					notifyAnchorLeave();
					break;
				case TBLiveVideoEngine.STATUS_ANCHOR_BACK:
					notifyAnchorBack();
					break;
				case TBLiveVideoEngine.STATUS_ANCHOR_END:
					notifyEnd();
					break;
				default:
					break;
			}
		}
	};

	private IMediaPlayer.OnVideoClickListener mVideoClickListener = new IMediaPlayer.OnVideoClickListener() {

		@Override
		public void onClick(int code, int posx, int posy, int areax, int areay, String extra) {
			if (mListeners != null && mListeners.size() > 0) {
				for (IOnVideoStatusListener l : mListeners) {
					l.onVideoClick(code, posx, posy, areax, areay, extra);
				}
			}
		}
	};

	public AliVideoViewManager() {
		// Without an application context the constructor returns early, so no receiver, phone
		// listener or engine listener is registered and mTelephonyManager stays null.
		Context context = TBLiveRuntime.getInstance().getApplication();
		if (context == null) {
			return;
		}
		ReceiverAdapter.registerReceiver(context, mExternReceiver, new IntentFilter(ON_VIDEO_START_ACTION));
		mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception from listen is swallowed so that construction goes on and the engine
		// listener is still registered.
		try {
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch(Exception e){

		}
		TBLiveVideoEngine.getInstance().registerStatusChangeListener(mVideoStatusListener);
	}

	public void setAppLifecyclerListener(AppLifecyclerListener l){
		mAppLifecyclerListener = l;
	}

	public boolean isPauseVideo() {
		return mPauseVideo;
	}


	public void clearPauseVideo() {
		mPauseVideo = false;
	}

	private final IAppBackgroundStrategy.IAppBackgroundListener mAppBackgroundListener = new IAppBackgroundStrategy.IAppBackgroundListener() {
		@Override
		public void onAppInBackgroud() {
			if (!PermissonUtils.watingForFloatWindowPermisson()) {
				if (!mIgnoreAppBack) {
					setAudioOnly();
				}
			}

			if (mAppLifecyclerListener != null) {
				mAppLifecyclerListener.onAppInBackgroud();
			}

			// Only in the ignore case is the floating view hidden here, since setAudioOnly, which
			// also hides it, was skipped.
			if(mIgnoreAppBack && mFloatingVideoView != null){
				mFloatingVideoView.setVisibility(View.GONE);
			}

			// The flags change after the callbacks, so the app listener still sees
			// mAppInBackground as false.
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
	 * Has to be called for background handling; the constructor does not do it.
	 */
	public void initAppBackgroundStrategy(){
		IAppBackgroundStrategy strategy = TBLiveRuntime.getInstance().getAppBackgroundStrategy();
		if(strategy != null){
			strategy.setAppBackgroundListener(mAppBackgroundListener);
		}
	}


	public String getVideoPath() {
		// Returns an empty string while no player exists.
		return (mTaoVideoView != null) ? mTaoVideoView.getVideoPlayUrl() : "";
	}

	public void changeVideoStatus(VideoStatus videoStatus) {
		this.mVideoStatus = videoStatus;
	}

	public VideoStatus videoStatus() {
		return mVideoStatus;
	}

	public boolean isAppInBackground(){
		return this.mAppInBackground;
	}

	/**
	 * 开始播放视频
	 */
	public void start(){
		if(mTaoVideoView != null) {
			mTaoVideoView.setup();
			mTaoVideoView.start();
			mPauseVideo = false;
		}
	}
	/**
	 * 暂停播放视频
	 */
	public void pause(){
		if(mTaoVideoView != null) {
			mTaoVideoView.pause();
			mPauseVideo = true;
		}
	}

	public void seekTo(int ms){
		if(mTaoVideoView != null) {
			mTaoVideoView.seekTo(ms);
		}
	}

	public boolean isOldSDK() {
		return isOld;
	}

	private Map<String, String> mSmallModeOptions;
	public void setSmallModeOptions(Map<String, String> options) {
		mSmallModeOptions = options;
	}

	private String mSubBusinessType;

	/**
	 * 创建一个视频播放器
	 *
	 * @param activity 当前Acitity
	 * @param subBusinessType 子业务类型，为空时不修改
	 * @param deviceLevel 设备等级
	 * @return 不为null
	 */
	public MediaPlayViewProxy createVideoView(Context activity, String subBusinessType, int deviceLevel) {
		if (!TextUtils.isEmpty(subBusinessType)) {
			mSubBusinessType = subBusinessType;
		}
		mDeviceLevel = deviceLevel;
		return createVideoView(activity);
	}

	/**
	 * 创建一个视频播放器
	 *
	 * @param activity 当前Acitity
	 * @return 不为null
	 */
	public MediaPlayViewProxy createVideoView(Context activity) {
		TaoLog.Logi(TAG, "createVideoView------");
		if(mTaoVideoView == null){
			initVideoView(activity);
		}
		ViewGroup parent = (ViewGroup) mTaoVideoView.getView().getParent();
		if (parent != null) {
			parent.removeView(mTaoVideoView.getView());
		}
		return mTaoVideoView;
	}

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException.
	 */
	private void initVideoView(Context activity) {
		TaoLog.Logi(TAG, "initVideoView-----");
		if(MediaAdapteManager.mABTestAdapter != null){
			String vaule = MediaAdapteManager.mABTestAdapter.getBucket("mediaplay_newsdk_component", "mediaplay_newsdk_module");
			// A missing or empty bucket, or "useNewSDK", selects the new SDK (isOld false); any
			// other bucket value keeps the old one.
			isOld = !TextUtils.isEmpty(vaule) && !"useNewSDK".equals(vaule);
		}
		mTaoVideoView = new MediaPlayViewProxy((Activity)activity, isOld, "TBLive");
		VideoViewAdapter adapter = new VideoViewAdapter();
		mTaoVideoView.setConfigAdapter(adapter);
		mTaoVideoView.setLogAdapter(adapter);
		mTaoVideoView.setRenderType(false, 2, 0, 0, 0);
		ILoginStrategy loginStrategy = TBLiveRuntime.getInstance().getLoginStrategy();
		if(loginStrategy != null){
			mTaoVideoView.setUserId(loginStrategy.getUserId());
		}
		if (!TextUtils.isEmpty(mSubBusinessType)) {
			mTaoVideoView.setSubBusinessType(mSubBusinessType);
		}
		mTaoVideoView.setDeviceLevel("deviceLevel:" + mDeviceLevel);

		mTaoVideoView.getView().setBackgroundColor(activity.getResources().getColor(R.color.tblivesdk_text_color_gray));
		// Prepared, error and info clear mHasCompleted, and completion sets it, so the flag tracks
		// the latest player event.
		mTaoVideoView.registerOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				TaoLog.Logi(TAG, "onPrepared-----");
				mHasCompleted = false;
				if (mListeners != null && mListeners.size() > 0) {
					for (IOnVideoStatusListener l : mListeners) {
						l.onPrepared();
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
					for (IOnVideoStatusListener l : mListeners) {
						l.onError(mp, what, extra);
					}
				}
				// Returns false after notifying every listener; listeners cannot change this
				// value.
				return false;
			}
		});
		mTaoVideoView.registerOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, long what, long extra, long extra2, Object obj) {
				TaoLog.Logi(TAG, "onInfo-----");
				mHasCompleted = false;
				if (mListeners != null && mListeners.size() > 0) {
					for (IOnVideoStatusListener l : mListeners) {
						l.onInfo(mp, what, extra, obj);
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
					for (IOnVideoStatusListener l : mListeners) {
						l.onCompletion(mp);
					}
				}
			}
		});
		mTaoVideoView.registerOnStartListener(new TaoLiveVideoView.OnStartListener() {
			@Override
			public void onStart(IMediaPlayer mp) {
				if (mListeners != null && mListeners.size() > 0) {
					for (IOnVideoStatusListener l : mListeners) {
						l.onStart(mp);
					}
				}
			}
		});
		mTaoVideoView.registerOnPauseListener(new TaoLiveVideoView.OnPauseListener() {
			@Override
			public void onPause(IMediaPlayer mp) {
				if (mListeners != null && mListeners.size() > 0) {
					for (IOnVideoStatusListener l : mListeners) {
						l.onPause(mp);
					}
				}
			}
		});
	}

	public void notifyNetworkChange(boolean available, boolean mobileNetwork){
		// Has no state of its own; it only passes network changes to listeners.
		if (mListeners != null && mListeners.size() > 0) {
			for (IOnVideoStatusListener l : mListeners) {
				l.onNetworkChange(available, mobileNetwork);
			}
		}
	}

	private void notifyTaoLiveVideoViewConfig(TBLiveDataModel tbLiveDataModel) {
		// Applies the stream's pushFeature as the media source type; it is skipped when the model,
		// its video info or the player is missing.
		if(tbLiveDataModel == null || tbLiveDataModel.mVideoInfo == null){
			return;
		}
		if(mTaoVideoView != null){
			mTaoVideoView.setMediaSourceType(tbLiveDataModel.mVideoInfo.pushFeature);
		}
	}

	private void notifyEnd() {
		mHasCompleted = true;
		if (mListeners != null && mListeners.size() > 0) {
			for (IOnVideoStatusListener l : mListeners) {
				l.onEnd();
			}
		}
	}

	private void notifyAnchorLeave() {
		// The flag is later passed to the floating view by toSmall; the player is released only in
		// normal status, and listeners are told first.
		mIsAnchorLeave = true;
		if (mListeners != null && mListeners.size() > 0) {
			for (IOnVideoStatusListener l : mListeners) {
				l.onAnchorLeave();
			}
		}
		if (mTaoVideoView != null && mVideoStatus == VideoStatus.VIDEO_NORMAL_STATUS) {
			mTaoVideoView.release();
		}
	}

	private void notifyAnchorBack() {
		// Listeners are told even in the background, but no restart happens then.
		mIsAnchorLeave = false;
		if (mListeners != null && mListeners.size() > 0) {
			for (IOnVideoStatusListener l : mListeners) {
				l.onAnchorBack();
			}
		}
		if(mAppInBackground){
			return;
		}
		// In small mode with the player not playing, nothing is restarted.
		if (inSmallMode() && !isSmallVideoViewShow()) {

		}else{
			// Only the manager that the runtime reports as current restarts playback, so a
			// non-current manager keeps its player stopped.
			boolean isShowVideoView = TBLiveRuntime.getInstance().getCurVideoViewManager() == this;
			if (mTaoVideoView != null && mVideoStatus == VideoStatus.VIDEO_NORMAL_STATUS && isShowVideoView) {
				mTaoVideoView.setFirstRenderTime();
				mTaoVideoView.setup();
				mTaoVideoView.start();
			}
		}

	}


	/**
	 * 注册视频播放的消息处理
	 *
	 * @param listener
	 */
	public void registerListener(VideoStatusImpl listener) {
		// Duplicates are ignored; after destroy the list is null and the call does nothing.
		if (mListeners != null && listener != null) {
			if (!mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	/**
	 * 去掉注册
	 *
	 * @param listener
	 */
	public void unRegisterListener(IOnVideoStatusListener listener) {
		// After destroy the list is null and the call does nothing.
		if (mListeners != null && listener != null) {
			if (mListeners.contains(listener)) {
				mListeners.remove(listener);
			}
		}
	}

	/**
	 * 进入小窗模式
	 *
	 * @param context                   Activity上下文
	 * @param enableCloseSmallWindow 是否支持关闭小窗
	 * @return success
	 */
	public boolean toSmall(Context context, final String id, final int from, boolean enableCloseSmallWindow) {
		// Returns false without a player; otherwise it detaches the view, shows it in the floating
		// window and starts playback.
		if(mTaoVideoView == null){
			return false;
		}
		// Records the start only when the app is in the background.
		trackBackgroundFloatStart();
		mInSmallMode = true;
		mOldParent = (ViewGroup) mTaoVideoView.getView().getParent();
		if (mOldParent != null) {
			mOldParent.removeView(mTaoVideoView.getView());
		}
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		// The floating view is made once and reused until toLarge or destroy clears it, so its
		// click handler keeps the id and from given at that first creation, while setType gets
		// each new from.
		if (mFloatingVideoView == null) {
			mFloatingVideoView = new FloatingVideoView(context, mTaoVideoView, enableCloseSmallWindow);

			mFloatingVideoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// from 1 maps to "replay"; any other value maps to "living".
					String fromType = from == 1 ? "replay" : "living";
					trackBackgroundFloatEnd();
					ISmallWindowStrategy smallWindowStrategy = TBLiveRuntime.getInstance().getSmallWindowStrategy();
					if(smallWindowStrategy != null){
						smallWindowStrategy.onSmallWindowClick(v, id, fromType);
					}
				}

			});
		}
		mFloatingVideoView.setOptions(mSmallModeOptions);
		mFloatingVideoView.setType(from);
		mFloatingVideoView.setAnchorLeave(mIsAnchorLeave);
		// getLayoutParams returns the cached mWMParams itself, so the writes to mWMParams.x and y
		// below change wmParams as well.
		WindowManager.LayoutParams wmParams = getLayoutParams();
		int width = AndroidUtils.getScreenWidth(context);
		wmParams.height = DensityUtil.dip2px(context, 164);
		wmParams.width = DensityUtil.dip2px(context, 120);
		int margin = DensityUtil.dip2px(context, 10);
		// The window is 120dp wide and 164dp high, placed 10dp from the right edge and 120dp from
		// the top, e.g. on a 1080px screen at density 3: width 360, margin 30, x = 1080 - 360 - 30
		// = 690, y = 360.
		mWMParams.x = width - wmParams.width - margin;
		mWMParams.y = DensityUtil.dip2px(context, 120);
		try {
			// Playback starts before the window is added, so when addView throws, the method
			// returns false with the player started and the view already out of its old parent.
			start();
			mWindowManager.addView(mFloatingVideoView, wmParams);
			TaoLog.Logi("VideoViewManager", "add small video view.");
			return true;
		} catch (Exception e) {
			TaoLog.Logd("VideoViewManager", e.toString());
			return false;
		}

	}

	private void trackBackgroundFloatStart() {
		if (!mAppInBackground) {
			return;
		}
		enterTimeStamp = System.currentTimeMillis();
		DataTrack.getInstance().customEvent(PAGE_NAME, PIP_START_EVENT, null);
	}


	private void trackBackgroundFloatEnd() {
		if (!mAppInBackground) {
			return;
		}
		// Whole seconds since the start mark, e.g. 95,400 ms gives 95.
		long duration = (System.currentTimeMillis() - enterTimeStamp) / 1000;
		Map<String, String> args = new HashMap<String, String>();
		args.put("source", "live");
		DataTrack.getInstance().customEvent(PAGE_NAME, PIP_DURATION_EVENT, "", String.valueOf(duration), args);
	}

	public void updateLinkLiveState(boolean isActive) {
		if (mFloatingVideoView != null) {
			mFloatingVideoView.updateLinkLiveState(isActive);
		}
	}

	/**
	 * 进入大窗模式
	 *
	 * @param activity
	 * @param keepVideoState true：未在播放且未播放结束时恢复播放，false：不播放
	 */
	public void toLarge(Context activity, boolean keepVideoState) {
		// If removing the window throws, destroy and the null reset are skipped and
		// mFloatingVideoView stays set.
		TaoLog.Logi(TAG, "toLarge-----mOldParent = " + mOldParent + "mTaoVideoView = " + mTaoVideoView);
		if (mFloatingVideoView != null) {
			TaoLog.Logi("VideoViewManager", "remove small video view.");
			try{
				mWindowManager.removeView(mFloatingVideoView);
				mFloatingVideoView.destroy();
				mFloatingVideoView = null;
			}catch(Exception e){
				TaoLog.Logd("VideoViewManager removeView", e.toString());
			}
		}
		// mOldParent is not cleared here, so a later toLarge adds the view to the same parent
		// again.
		if (mOldParent != null) {
			if(mTaoVideoView == null){
				mTaoVideoView = createVideoView(activity);
			}
			ViewGroup parent = (ViewGroup) mTaoVideoView.getView().getParent();
			if (parent != null) {
				parent.removeView(mTaoVideoView.getView());
			}
			android.view.ViewGroup.LayoutParams llp = new android.view.ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Index 0 puts the player beneath the parent's other children, which draw over it.
			mOldParent.addView(mTaoVideoView.getView(), 0, llp);
			TaoLog.Logi(TAG, "keepVideoState = " + keepVideoState);
			if (keepVideoState) {
				if (!mTaoVideoView.isPlaying() && !mHasCompleted) {
					mTaoVideoView.setup();
					mTaoVideoView.start();
				}
			}
			// Small mode is left only when there was a parent to return to.
			mInSmallMode = false;
		}
	}

	public boolean inSmallMode() {
		return mInSmallMode;
	}

	/**
	 * 小窗模式是否播放视频
	 *
	 * @return ture ：小窗模式下播放视频
	 */
	public boolean isSmallVideoViewShow() {
		// Reports only whether the player is playing, not whether the floating window is shown.
		return mTaoVideoView != null && mTaoVideoView.isPlaying();
	}

	public void destroySmallVideoView() {
		// Hides the floating view without removing it from the WindowManager; pause() also sets
		// mPauseVideo when a player exists.
		TaoLog.Logi(TAG, "hide small video view");
		if (mFloatingVideoView != null) {
			mFloatingVideoView.setVisibility(View.GONE);
		}
		pause();
	}

	public MediaPlayViewProxy getTaoVideoView() {
		return mTaoVideoView;
	}

	private void setAudioOnly() {
		TaoLog.Logi(TAG, "App on background, set audio only.");
		if (mFloatingVideoView != null) {
			mFloatingVideoView.setVisibility(View.GONE);
		}
		if (mTaoVideoView != null) {
			// Either releases or pauses the player, depending on the config.
			if (TaoLiveConfig.isRealsePlayer()) {
				mTaoVideoView.release();
			} else {
				mTaoVideoView.pause();
			}
		}

	}

	private boolean useApplicationOverLay(){
		// TYPE_APPLICATION_OVERLAY is used from API 26 on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			return true;
		}
		return false;
	}

	private boolean useSystemAlertWindow() {
		// API 24 and 25 return true; below that the permission result is discarded and false is
		// returned on every path, so getLayoutParams picks TYPE_TOAST.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return true;
		}

		try {
			ContextCompat.checkSelfPermission(TBLiveRuntime.getInstance().getApplication(),
					"android.permission.SYSTEM_ALERT_WINDOW");
		} catch (NoSuchMethodError e) {
			TaoLog.Logd(TAG, "support-v4 is too old (checkSelfPermission() not found)");
			return false;
		}
		return false;
	}

	public void setIgnorAppBack(boolean ignore) {
		mIgnoreAppBack = ignore;
	}

	public WindowManager.LayoutParams getLayoutParams(){
		// Builds the params once and caches them; callers receive the shared object, so their
		// changes persist until destroy sets it to null.
		Log.i("VideoViewManager", "SDK VERSION = " + Build.VERSION.SDK_INT);

		if (mWMParams == null) {
			mWMParams = new WindowManager.LayoutParams();
			if(useApplicationOverLay()){
				mWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			}else if (useSystemAlertWindow()) {
				mWMParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			} else {
				mWMParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}

			// 设置flags，悬浮窗不可聚焦，窗口外的触摸事件传给下层窗口
			mWMParams.format = PixelFormat.RGBA_8888;
			// Not focusable and not touch-modal, so key input stays with the app and touches
			// outside the window reach the windows below.
			mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

			mWMParams.gravity = Gravity.LEFT | Gravity.TOP;

			mWMParams.x = 0;
			mWMParams.y = 0;

			mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		return mWMParams;
	}

	public void destroy() {
		// Unregisters the phone listener, removes the floating window, releases then destroys the
		// player, drops the listeners, unregisters the receiver and engine listener, then resets
		// the flags.
		mVideoStatus = VideoStatus.VIDEO_NORMAL_STATUS;
		mAppLifecyclerListener = null;

		if (mTelephonyManager != null && mPhoneStateListener != null) {
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			mTelephonyManager = null;
			mPhoneStateListener = null;
		}
		try{
			// Exceptions from removeView are swallowed so that the player and the other listeners
			// are still torn down.
			if (mFloatingVideoView != null && mWindowManager != null){
				mWindowManager.removeView(mFloatingVideoView);
				mFloatingVideoView.destroy();
				mFloatingVideoView = null;
			}
		}catch(Exception e){

		}

		if (mTaoVideoView != null) {
			mTaoVideoView.release();
			mTaoVideoView.destroy();
			mTaoVideoView = null;
		}
		mInSmallMode = false;

		// With the list null, later register, unregister and notify calls do nothing.
		if (mListeners != null) {
			mListeners.clear();
			mListeners = null;
		}
		try{
			TBLiveRuntime.getInstance().getApplication().unregisterReceiver(mExternReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}

		TBLiveVideoEngine.getInstance().unRegisterStatusChangeListener(mVideoStatusListener);

		mWMParams = null;
		mOldParent = null;
		mHasCompleted = false;
		mIsAnchorLeave = false;
		mAppInBackground = false;
		mInSmallMode = false;
		mWindowManager = null;
		mIgnoreAppBack = false;
		mSubBusinessType = null;
		mPauseVideo = false;
		mSmallModeOptions = null;
	}

	/**
	 * Called from the background listener before mAppInBackground changes.
	 */
	public interface AppLifecyclerListener {
		void onAppInBackgroud();

		void onAppInForegroud();
	}

}
