/*
 * Runs a small floating video player on top of a host page, driven by the host's lifecycle events
 * and by a data provider. On ON_CREATE it builds the floating view and its player, then requests
 * data. The data-loaded callback stores the result and, if the page is resumed, posts
 * startShowFloatView. That method binds the view, starts playback and reports exposure. The view
 * is kept off screen until the player reports a render-start info event. The dismiss, forceDismiss
 * and forceDestroy calls tear things down in growing depth, all through one shared set of state
 * flags.
 */
package com.taobao.taolive.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.livecore.mtop.detail_new.AliLiveNewDetailData;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.ut.util.PageUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.timestamp.TimeStampManager;
import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoViewConfig;
import com.taobao.taolive.sdk.business.detail.AliFloatExtraVideoData;
import com.taobao.taolive.sdk.business.detail.AliFloatVideoData;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.impl.FloatVideoDataProvider;
import com.taobao.taolive.sdk.core.interfaces.IDataProvider;
import com.taobao.taolive.sdk.ui.component.dw.CBUDWVideoPlayer;
import com.taobao.taolive.sdk.ui.component.dw.DWPreloadManager;
import com.taobao.taolive.sdk.utils.EvoSecondsOnHelper;
import com.taobao.taolive.sdk.utils.LiveMiniPlayMonitor;
import com.taobao.taolive.sdk.utils.LivePlayerTrace;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 浮动视频控件内部功能状态变更生命周期管理
 */
public class FloatVideoController implements LifecycleObserver, IDataProvider.IDataLoadListener {
    public static final String TAG = "FloatVideoController";
    /**
     * 视频View
     */
    protected TaoLiveVideoView mVideoView;
    /**
     * 浮动view
     */
    protected FloatVideoView mFloatView;
    /**
     * 浮动view的父容器
     */
    protected ViewGroup mParentView;
    protected Context mContext;
    /**
     * Replaced wholesale by setOptions and nulled by forceDestroy, so every reader must allow for
     * null. It is handed to the provider, merged into tracking args, and read for the keys "scene"
     * and "muted".
     */
    protected Map<String, String> mOptions = new HashMap<>();
    protected Map<String, String> mTrackArgs = new HashMap<>();
    /**
     * Created lazily by getDataProvider. forceDestroy destroys and nulls it, so a later loadData
     * builds a fresh one.
     */
    protected IDataProvider mDataProvider;
    /**
     * 是否正在获取数据
     */
    protected volatile boolean mDataLoading;
    /**
     * 是否已经将view添加到parent上
     */
    protected boolean mAttached;
    /**
     * 是否view已经显示
     */
    protected boolean mIsVisible;
    /**
     * 是否处于resume生命周期
     */
    protected volatile boolean mResumed;
    /**
     * view的数据
     */
    protected volatile AliFloatVideoData mData;
    /**
     * 是否已经dismiss过
     */
    protected boolean mDismissed;
    /**
     * 是否主动关闭过
     */
    protected boolean mDismissedByUser;
    /**
     * 是否可以dismiss
     */
    protected boolean mDismissible;
    /**
     * Set only when the user taps the float view. It lets startShowFloatView continue even when
     * the manager's allowShow check fails. No shown code resets it.
     */
    private boolean mIsClickFloat = false;
    /**
     * Gets onError when videoViewStart has no player or data, and onSuccess with the chosen play
     * URL otherwise.
     */
    private IVideoEventCallback mVideoEventCallback;

    /**
     * The instance's toString value, passed to every LiveMiniPlayMonitor call so events from one
     * controller can be grouped.
     */
    private String floatControllerCode;
    /**
     * Server time taken by trackStart and passed to trackEnd as the start of the play span.
     */
    private long playStreamTime = 0L;

    /**
     * @param parentView view的最终父容器,若parentView为空,则不添加到父容器
     */
    public FloatVideoController(Context context, ViewGroup parentView, Map<String, String> options) {
        mContext = context;
        floatControllerCode = this.toString();
        setParent(parentView);
        setOptions(options);
        // Registration comes last so that any lifecycle callbacks it triggers already see the
        // parent and the options set above.
        registerLifecycleObserver();
    }

    /**
     * 注册声明周期观察者
     */
    protected void registerLifecycleObserver() {
        // If the context is not a LifecycleOwner, nothing calls create/resume/pause automatically,
        // and the caller must drive them. Removing first keeps this instance registered once if
        // the method runs again.
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().removeObserver(this);
            ((LifecycleOwner) mContext).getLifecycle().addObserver(this);
        }
    }

    public void setVideoEventCallback(IVideoEventCallback callback) {
        mVideoEventCallback = callback;
    }

    /**
     * 设置view的parents
     */
    public void setParent(ViewGroup parentView) {
        mParentView = parentView;
    }

    /**
     * 设置需要的配置参数
     */
    public void setOptions(Map<String, String> options) {
        mOptions = options;
    }

    /**
     * 获取view的配置参数
     */
    public Map<String, String> getOptions() {
        return mOptions;
    }

    /**
     * 获取数据拉取实例
     */
    protected IDataProvider getDataProvider() {
        if (mDataProvider == null) {
            mDataProvider = new FloatVideoDataProvider();
        }
        return mDataProvider;
    }

    /**
     * 展示view
     */
    public void show() {
        // After forceDestroy, mContext is null, so show() becomes a no-op.
        if (pageFinish()) {
            // 页面已结束
            return;
        }
        // The idle path covers three cases: no load in flight, nothing playing, and the user has
        // not closed the view. Otherwise the view is only made visible again.
        if (!mDataLoading && !isVideViewPlaying() && !mDismissedByUser) {
            // forceDismiss leaves mDismissed true, so the view and a new player are rebuilt before
            // showing.
            if (mDismissed) {
                // 已dismiss过，重新创建view
                createView();
            }
            // Denial by the manager tears the controller down completely rather than just hiding
            // it.
            if (!FloatVideoViewManager.getInstance().allowShow(mContext)) {
                forceDestroy();
                return;
            }
            // 数据没有拉取过
            if (mData == null) {
                // The request is asynchronous; the view appears later through onDataLoadSuccess,
                // and only if the page is resumed then.
                loadData();
            } else {
                // 已经拉取过数据，直接展示view
                startShowFloatView();
            }
        } else {
            // 数据在刷新或视频播放中
            if (!mIsVisible) {
                // 未显示中，直接展示
                setFloatViewVisible(true);
            }
        }
    }

    /**
     * 判断页面是否已经finish
     */
    private boolean pageFinish() {
        // A cleared context counts as finished, which covers every call made after forceDestroy.
        return mContext == null ||
            (mContext instanceof Activity && ((Activity) mContext).isFinishing());
    }

    /**
     * 拉取数据
     */
    protected void loadData() {
        // Set before the request so that show, resume and dismiss treat the controller as busy.
        // onDataLoadSuccess clears it, and so does forceDestroy on the failure path.
        mDataLoading = true;
        IDataProvider provider = getDataProvider();
        // The provider reports back to this controller and receives the current options map.
        provider.setDataLoadListener(this);
        provider.setOptions(mOptions);
        provider.requestData();
    }

    /**
     * 状态生命周期函数
     * 数据加载成功
     */
    @Override
    public void onDataLoadSuccess(Object data) {
        // Cleared first so that a later show/resume can take the idle path.
        mDataLoading = false;
        // A result of any other type leaves mData unchanged and shows nothing.
        if (data instanceof AliFloatVideoData) {
            mData = (AliFloatVideoData) data;
            preloadVideoFromOd(mData);
            // When the page is not resumed, resume() calls startShowFloatView later instead. The
            // view work is posted through Handler_ rather than run inside the provider callback.
            if (mResumed) {
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        startShowFloatView();
                    }
                });
            }
        }
    }

    /**
     * 状态生命周期函数
     * 额外数据加载成功
     */
    @Override
    public void onExtraDataLoadSuccess(final Object data) {
        // Highlights are merged only when base data already exists, but the posted exposure below
        // uses the extra data's own highlights either way.
        if (data instanceof AliFloatExtraVideoData && mData != null) {
            mData.highlights = ((AliFloatExtraVideoData) data).highlights;
        }
        if (mResumed) {
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (!(data instanceof AliFloatExtraVideoData)) {
                        return;
                    }
                    // updateBottomContent reports a sellpoint exposure only when highlights is a
                    // String.
                    updateBottomContent(((AliFloatExtraVideoData) data).highlights);
                    renderAtmosphere((AliFloatExtraVideoData) data);
                }
            });
        }
    }

    /**
     * 状态生命周期函数
     * 数据拉取失败
     *
     * @param errMsg 错误信息
     */
    @Override
    public void onDataLoadFail(Object errMsg) {
        // Any load failure tears the controller down, posted through Handler_ like the success
        // path.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                forceDestroy();
            }
        });
    }

    /**
     * 状态生命周期函数
     * 数据拉取完成，将view展示出来
     * 如果数据为空，则销毁
     */
    private void startShowFloatView() {
        // 数据为空或不允许展示时，非wp场景直接dismiss当前view，释放引用
        if (mData == null
            || TextUtils.isEmpty(mData.liveUrl) && TextUtils.isEmpty(mData.replayUrl) && TextUtils.isEmpty(mData.videoUrl)
            || !FloatVideoViewManager.getInstance().allowShow(mContext) && !mIsClickFloat) {
            // This block is reached when there is no data, when all three URLs are empty, or when
            // the manager denies and the float was never clicked. With no options map the view is
            // dismissed outright.
            if (mOptions == null) {
                forceDismiss();
                return;
            }
            try {
                // Only scene "wp" carries on past a failed check; an exception from the lookup
                // also falls through. Example: scene "wp" with all URLs empty continues and tries
                // to play an empty URL.
                if (!"wp".equals(mOptions.get("scene"))) {
                    forceDismiss();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A finishing Activity stops here without dismissing; ON_DESTROY handles the cleanup.
        if (mContext != null && mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // mData can still be null here when scene "wp" skipped the dismissal above.
        if (mData == null) {
            return;
        }
        // 更新view
        initTrackArgs(mData);
        // Binds the cover, the close and click listeners and the title, before videoViewStart
        // loads the URL.
        updateFloatView();
        // 更新播放view
        videoViewStart();
        // expoData is added after initTrackArgs has cleared the map, so it survives into the
        // exposure event.
        if (mData.trackInfo != null && !TextUtils.isEmpty(mData.trackInfo.getString("expoData"))) {
            mTrackArgs.put("expoData", mData.trackInfo.getString("expoData"));
        }
        // The SPM view values are merged last and override any option or data key with the same
        // name.
        HashMap<String, String> spmViewParams = SpmDataCenter.getInstance().getSpmViewValues(PageUtil.getPageName(), "", 0);
        mTrackArgs.putAll(spmViewParams);
        // 加个dataTrack
        DataTrack.getInstance().viewExpose("", "LiveMiniPlayerDidShow", 0, mTrackArgs);
    }

    private void preloadVideoFromOd(final AliFloatVideoData data) {
        // Preloading needs both the EvoSecondsOnHelper gate and the scene exactly "OD", compared
        // case-sensitively. Any exception during extraction or preload is swallowed.
        if (!EvoSecondsOnHelper.getInstance().isHitOdSecondsOn()) {
            return;
        }
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mOptions != null && TextUtils.equals("OD", mOptions.get("scene"))) {
                        String videoId = CBUDWVideoPlayer.extractVideoId(data.videoUrl);
                        DWPreloadManager.getInstance().putVideoId(videoId);
                        DWPreloadManager.getInstance().preload(mContext, "cbu_od_mini");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 尝试进行dismiss，条件判断dismissible，是否处于页面生命周期
     */
    public void dismiss() {
        // dismiss by self
        if (!mDataLoading && !mResumed) {
            // 当前view是否可以dismiss,没有在刷新，且处于页面生命周期之外,则，可以销毁掉
            if (mDismissible) {
                // mDismissible starts false, so dismiss() does nothing until setDismissible(true),
                // forceDismiss or forceDestroy has set it. It also needs no load in flight and a
                // page that is not resumed.
                forceDismiss();
            }
        }
    }

    /**
     * 强制进行dismiss
     */
    public void forceDismiss() {
        // 移除view
        hide();
        // Hiding comes before the player is released, so the view is already GONE while teardown
        // runs.
        setDismissible(true);
        // mDismissed makes show() rebuild the view and stops forceDestroy from dismissing twice.
        mDismissed = true;
        if (mVideoView != null) {
            // 视频播放器释放
            mVideoView.release();
            LiveMiniPlayMonitor.trackPlayerRelease(floatControllerCode, mData);
        }
        if (mFloatView != null) {
            // 移除view
            mFloatView.remove();
        }
        // Clearing mAttached lets createView run again; mFloatView is kept and reused there.
        mAttached = false;
    }

    /**
     * 隐藏浮层
     */
    public void hide() {
        // hide by self
        setFloatViewVisible(false);
    }

    /**
     * 浮层展示逻辑
     *
     * @param visible 是否可见
     */
    private void setFloatViewVisible(boolean visible) {
        // With no float view, mIsVisible is left unchanged.
        if (mFloatView != null) {
            mIsVisible = visible;
            // 控制view中的可见与否
            if (visible) {
                mFloatView.setVisibility(View.VISIBLE);
            } else {
                mFloatView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 状态生命周期函数
     * 创建widget
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // Builds the view before the request, so onDataLoadSuccess has a view to fill. When the
        // observer is registered late, this can run during registration.
        createView();
        loadData();
    }

    /**
     * 构建view
     * 构建播放器
     */
    protected void createView() {
        // Guards against attaching twice; forceDismiss and forceDestroy clear the flag.
        if (mAttached) {
            return;
        }
        // 创建浮层View
        if (mFloatView == null) {
            // The float view survives forceDismiss and is reused; the player is always built
            // fresh, since the old one was released.
            mFloatView = new FloatVideoView(mContext);
        }
        // 创建VideoView
        initVideoView();
        mFloatView.setVideoView(mVideoView);
        // 添加view到父布局
        if (mFloatView.getParent() == null && mParentView != null) {
            // With a null parent the view is built but never added to a container.
            mFloatView.add(mParentView);
        }
        // Shifts the view one screen width to the right, off screen, until the player's info
        // listener sets translationX back to 0.
        mFloatView.setTranslationX(DisplayUtil.getScreenWidth());
        mAttached = true;
        mDismissed = false;
    }

    /**
     * 状态生命周期函数
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
    }

    /**
     * 状态生命周期函数
     * 数据拉取完成后的首次加载
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        // Set first so that a load finishing from now on shows the view itself.
        mResumed = true;
        // Uses the same idle test as show(). The idle path rebinds and restarts playback;
        // otherwise only videoViewStart runs. If mData is still null at that point, it reports
        // onError and returns.
        if (!mDataLoading && !isVideViewPlaying() && !mDismissedByUser) {
            startShowFloatView();
            // Non-empty highlights on already-loaded data trigger the sellpoint exposure again on
            // every resume.
            if (mData != null && !TextUtils.isEmpty(mData.highlights)) {
                // 上报卖点曝光
                updateBottomContent(mData.highlights);
            }
        } else {
            videoViewStart();
        }
    }

    /**
     * 状态生命周期函数
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // Cleared first so that data arriving while paused is stored but not shown.
        mResumed = false;
        videoViewPause();
        // Closes the play-time span that trackStart opened in videoViewStart.
        trackEnd();
    }

    /**
     * 状态生命周期函数
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        // Pauses only if playback is still running after pause().
        if (isVideViewPlaying()) {
            videoViewPause();
        }
    }

    /**
     * 状态生命周期函数
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // ON_DESTROY always runs the full teardown.
        forceDestroy();
    }

    public void forceDestroy() {
        // 从集合中删除
        FloatVideoViewManager.getInstance().remove(mContext);
        if (mDataProvider != null) {
            mDataProvider.destroy();
        }
        // 主动释放view
        if (!mDismissed) {
            // Skipped when already dismissed, so the player is not released twice.
            forceDismiss();
        }

        // Drops every reference. Afterwards pageFinish() is true and show() does nothing.
        mDataProvider = null;
        mData = null;
        mTrackArgs.clear();
        mContext = null;
        mOptions = null;
        mVideoView = null;
        mFloatView = null;

        mDataLoading = false;
        mAttached = false;
        mIsVisible = false;
        mResumed = false;
        mDismissed = false;
        mDismissedByUser = false;
        // Left true, unlike its initial false, so a later dismiss() is not blocked by this flag.
        mDismissible = true;
    }

    /**
     * 当前view是否可以进行dismiss
     */
    public void setDismissible(boolean dismissible) {
        mDismissible = dismissible;
    }

    /**
     * 构建video相关功能
     * 播放器设置
     * 事件监听
     */
    protected void initVideoView() {
        // A new player on every call; the previous one, if any, was released by forceDismiss.
        mVideoView = new TaoLiveVideoView(mContext);
        TaoLiveVideoViewConfig config = new TaoLiveVideoViewConfig("CBUVideo");
        config.mRenderType = 2;
        config.mScenarioType = 0;
        config.mScaleType = 1;
        if (mVideoView != null) {
            mVideoView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // Clips the player to a rounded rectangle of its measured size with a 6dp
                    // corner radius.
                    Rect rect = new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    outline.setRoundRect(rect, DisplayUtil.dipToPixel(6.0F));
                }
            });
            mVideoView.setClipToOutline(true);
            mVideoView.initConfig(config);
            // Playback starts muted and looping; processVideoViewForWinPort may unmute it in scene
            // "wp".
            mVideoView.setMuted(true);
            mVideoView.setLooping(true);
            mVideoView.registerOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    // Any player error removes the floating view. Returning false reports the
                    // error as not handled.
                    LiveMiniPlayMonitor.trackPlayerEventError(floatControllerCode, mData);
                    forceDismiss();
                    return false;
                }
            });
            mVideoView.registerOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, long what, long extra, long extra2, Object extraObject) {
                    // 首帧渲染后将浮层移入屏幕
                    if (mVideoView != null && (int) what == IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                        // Slides the view back on screen from the offset set in createView.
                        mFloatView.setTranslationX(0);
                        LiveMiniPlayMonitor.trackPlayerIsVisible(floatControllerCode, mData);
                        // Ends the timer started in videoViewStart: FirstLiveFrameRender when
                        // living, otherwise FirstVideoFrameRender. SeekTime is also ended when an
                        // offset seek was made.
                        if (mData.living) {
                            LiveMiniPlayMonitor.tracePerformanceEnd("FirstLiveFrameRender");
                        } else {
                            LiveMiniPlayMonitor.tracePerformanceEnd("FirstVideoFrameRender");
                            if (mData.offsetTime > 0) {
                                LiveMiniPlayMonitor.tracePerformanceEnd("SeekTime");
                            }
                        }
                    }
                    // False leaves the info event for other listeners.
                    return false;
                }
            });
        }
    }

    /**
     * 更新浮层模块
     */
    protected void updateFloatView() {
        // After forceDestroy all three are null, so this returns early.
        if (mFloatView == null || mData == null || mContext == null) {
            return;
        }
        // 更新封面
        mFloatView.setVideoCoverImage(mData.coverImg);
        // 设置关闭按钮事件
        mFloatView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While this is true, show() and resume() will not restart playback. Only
                // forceDestroy resets it.
                mDismissedByUser = true;
                // getScene() can return null when "scene" is missing; equalsIgnoreCase(null) is
                // false, so no tracking is sent in that case.
                if ("od".equalsIgnoreCase(getScene())) {
                    String SPM;
                    String URL_CONTROL_NAME_CLOSE;
                    // The host Activity's simple class name chooses which pair of tracking values
                    // is sent.
                    if ("DetailActivity".equals(mContext.getClass().getSimpleName())) {
                        SPM = "a262eq.8239380/24V2.float_video.close";
                        URL_CONTROL_NAME_CLOSE = "/1688.od_offerdetail.float_video.close";
                    } else {
                        SPM = "a262eq.8239380.float_video.close";
                        URL_CONTROL_NAME_CLOSE = "od_float_video_close";
                    }
                    HashMap<String, String> logMaps = new HashMap<>();
                    logMaps.put("spm-cnt", SPM);
                    logMaps.put("arg1_none_prefix", "1");
                    logMaps.put("offer_id", mData.offerId);
                    DataTrack.getInstance().viewClick("", URL_CONTROL_NAME_CLOSE, logMaps);
                }
                // Dismissal comes before the click tracking; mTrackArgs is not cleared by
                // forceDismiss, so it is still filled here.
                forceDismiss();
                if (mData.trackInfo != null && !TextUtils.isEmpty(mData.trackInfo.getString("clickTrack"))) {
                    mTrackArgs.put("clickTrack", mData.trackInfo.getString("clickTrack"));
                }
                DataTrack.getInstance().viewClick("", "LiveMiniPlayerDidClose", mTrackArgs);
            }
        });
        // 设置点击事件
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a link URL, a tap does nothing, not even set mIsClickFloat.
                if (mData == null || TextUtils.isEmpty(mData.linkUrl)) {
                    return;
                }
                // open link
                mIsClickFloat = true;

                String linkUrl = mData.linkUrl;
                // Scene "wp" strips and rewrites URL parameters. Scene "od" rewrites spm, appends
                // sceneName and possibly coverImg.
                if ("wp".equalsIgnoreCase(getScene())) {
                    linkUrl = processLinkUrlForWinPort(linkUrl);
                } else if ("od".equalsIgnoreCase(getScene())) {
                    String SPM;
                    String URL_CONTROL_NAME_CLICK;
                    if ("DetailActivity".equals(mContext.getClass().getSimpleName())) {
                        SPM = "a262eq.8239380/24V2.float_video.click";
                        URL_CONTROL_NAME_CLICK = "/1688.od_offerdetail.float_video.click";
                    } else {
                        SPM = "a262eq.8239380.float_video.click";
                        URL_CONTROL_NAME_CLICK = "od_float_video_click";
                    }
                    HashMap<String, String> logMaps = new HashMap<>();
                    logMaps.put("spm-cnt", SPM);
                    logMaps.put("arg1_none_prefix", "1");
                    logMaps.put("offer_id", mData.offerId);
                    DataTrack.getInstance().viewClick("", URL_CONTROL_NAME_CLICK, logMaps);
                    // For example, "x?a=1&spm=p" becomes
                    // "x?a=1&spm=a262eq.8239380.0.0&sceneName=od" when the scene option is "od".
                    // The appended value keeps the option's original case.
                    linkUrl = processLinkUrlForOD(linkUrl) + "&sceneName=" + getScene();

                    String coverImg;
                    if (!TextUtils.isEmpty(mData.coverImg)) {
                        coverImg = mData.coverImg;
                    } else {
                        // Falls back to the manager's shared cover when the data has none.
                        coverImg = FloatVideoViewManager.getInstance().getFloatCover();
                    }
                    if (!TextUtils.isEmpty(coverImg)) {
                        // Encoded with ':' and '/' left as they are.
                        linkUrl += "&coverImg=" + Uri.encode(coverImg, ":/");
                    }
                }

                // Short videos pass the video URL and the vvArgs JSON to the next page, so it can
                // continue from the same source.
                if (mData.isShortVideo() && !TextUtils.isEmpty(mData.videoUrl) && mData.trackInfo != null && mData.trackInfo.get("vvArgs") != null) {
                    linkUrl += "&liveURL=" + Uri.encode(mData.videoUrl, ":/") + "&trackInfo=" + Uri.encode(mData.trackInfo.get("vvArgs").toString());
                }
                Navn.from().to(Uri.parse(linkUrl));
                // clickTrack stays in mTrackArgs for later events until initTrackArgs clears it.
                if (mData.trackInfo != null && !TextUtils.isEmpty(mData.trackInfo.getString("clickTrack"))) {
                    mTrackArgs.put("clickTrack", mData.trackInfo.getString("clickTrack"));
                }
                DataTrack.getInstance().viewClick("", "LiveMiniPlayerDidClick", mTrackArgs);
            }

        });
        // 设置标题
        String srcTitle = mData.living ? mContext.getString(R.string.float_video_view_title_live) : mContext.getString(R.string.float_video_view_title_replay);
        // The title comes from the live or the replay string resource, chosen by mData.living.
        mFloatView.setTitleText(srcTitle);
    }

    /**
     * video播放控制功能
     */
    private void videoViewStart() {
        // Reached when resume() runs before data arrives or after forceDestroy; the callback gets
        // onError.
        if (mVideoView == null || mData == null) {
            if (mVideoEventCallback != null) {
                mVideoEventCallback.onError();
            }
            return;
        }
        // The URL is chosen in order: living uses liveUrl, otherwise replayUrl, and a short video
        // overrides both with videoUrl. Example: living=true with isShortVideo() true plays
        // videoUrl.
        String playUrl = mData.living ? mData.liveUrl : mData.replayUrl;
        if (mData.isShortVideo()) {
            playUrl = mData.videoUrl;
        }
        if (mData.living) {
            // The JSON object is converted to TrackInfo by a fastjson round trip. Non-living data
            // prefers ipvTrackInfo and falls back to trackInfo.
            trackInfo = mData.trackInfo == null ? null : JSONObject.parseObject(mData.trackInfo.toJSONString(), AliLiveNewDetailData.TrackInfo.class);
        } else {
            if (mData.ipvTrackInfo != null) {
                trackInfo = JSONObject.parseObject(mData.ipvTrackInfo.toJSONString(), AliLiveNewDetailData.TrackInfo.class);
            } else {
                trackInfo = mData.trackInfo == null ? null : JSONObject.parseObject(mData.trackInfo.toJSONString(), AliLiveNewDetailData.TrackInfo.class);
            }
        }
        // Stored for getTrackInfoVVArgs, which trackStart and trackEnd read.
        setTrackInfo(trackInfo, playUrl);
        // Runs before loading the URL: in scene "wp" it stops other playing small players and
        // unmutes this one.
        processVideoViewForWinPort(false);
        mVideoView.setVideoPath(playUrl);
        if (mVideoEventCallback != null) {
            mVideoEventCallback.onSuccess(playUrl);
        }
        LiveMiniPlayMonitor.trackPlayerLoadUrl(floatControllerCode, mData);
        if (mData.living) {
            LiveMiniPlayMonitor.tracePerformanceStart("FirstLiveFrameRender");
        } else {
            LiveMiniPlayMonitor.tracePerformanceStart("FirstVideoFrameRender");
        }
        mVideoView.start();
        LiveMiniPlayMonitor.trackPlayerStart(floatControllerCode, mData);
        // The "muted" option equal to "true" re-mutes after start, overriding any unmute from
        // scene "wp".
        if (mOptions != null && mOptions.get("muted") != null && mOptions.get("muted").equals("true")) {
            mVideoView.setMuted(true);
        }
        trackStart();
        // offsetTime is in seconds and seekTo takes milliseconds, so 30 becomes 30000. The trace
        // span is closed and reopened so it starts at the seek.
        if (!mData.living && mData.offsetTime > 0) {
            mVideoView.seekTo(mData.offsetTime * 1000);
            LiveMiniPlayMonitor.tracePerformanceStart("SeekTime");
            trackEnd();
            trackStart();
        }
    }

    /**
     * 当前播放器是否正在播放视频
     */
    private boolean isVideViewPlaying() {
        // False when there is no player at all.
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * 暂停播放
     */
    private void videoViewPause() {
        if (mVideoView != null) {
            mVideoView.pause();
            LiveMiniPlayMonitor.trackPlayerPause(floatControllerCode, mData);
        }
    }

    /**
     * 底部卖点曝光埋点
     */
    private void updateBottomContent(Object content) {
        if (mFloatView == null || mData == null) {
            return;
        }

        // Forces sellpoint to "0", overwriting the value initTrackArgs computed.
        if (content instanceof String) {
            mTrackArgs.put("sellpoint", "0");
            DataTrack.getInstance().viewExpose("", "LiveMiniPlayerSellpointDidShow", 0, mTrackArgs);
        }
    }

    /**
     * 初始化埋点参数
     */
    protected void initTrackArgs(AliFloatVideoData data) {
        // Clears every earlier entry, including expoData and clickTrack, which callers add back
        // afterwards.
        mTrackArgs.clear();
        if (data != null) {
            // living is sent as "1" for live and "2" otherwise.
            mTrackArgs.put("living", data.living ? "1" : "2");
            mTrackArgs.put("type", mData.type);
            if (data.liveId != null) {
                mTrackArgs.put("feedId", data.liveId);
            }
            if (data.userId != null) {
                mTrackArgs.put("hostId", data.userId);
            }
            // A sellpoint is custom only when highlights matches neither default bottom string; a
            // null context gives false.
            boolean isCustomSellpoint = !(mContext == null
                || TextUtils.equals(mContext.getString(R.string.float_video_view_bottom_text_replay), mData.highlights)
                || TextUtils.equals(mContext.getString(R.string.float_video_view_bottom_text_live), mData.highlights));
            mTrackArgs.put("sellpoint", isCustomSellpoint ? "1" : "0");
        }
        Map<String, String> options = mOptions;
        if (options != null && !options.isEmpty()) {
            // Options are merged after the data fields, so an option key such as "type" overwrites
            // the data value.
            mTrackArgs.putAll(options);
        }
        if (data != null) {
            mTrackArgs.put("yanxuan_atmosphere", data.is1688Selection ? "1" : "2");
        }
    }

    private void renderAtmosphere(AliFloatExtraVideoData data) {
    }

    /**
     * Returns "" when there are no options, but null when the "scene" key is absent.
     */
    private String getScene() {
        String scene = "";
        if (getOptions() != null) {
            Map<String, String> optionsMap = getOptions();
            scene = optionsMap.get("scene");
        }
        return scene;
    }

    private void processVideoViewForWinPort(boolean onClose) {
        // Only scene "wp" is affected. A small player that is playing in either manager is
        // destroyed, and if one was, this player is unmuted unless onClose.
        if ("wp".equalsIgnoreCase(getScene())) {
            boolean closeAtm = false;
            boolean closeLoft = false;
            AliVideoViewManager atmViewManager = TBLiveRuntime.getInstance().getCurVideoViewManager();
            if (atmViewManager != null) {
                MediaPlayViewProxy atmTaoVideoView = atmViewManager.getTaoVideoView();
                if (atmTaoVideoView != null && atmTaoVideoView.isPlaying()) {
                    closeAtm = true;
                }
                if (closeAtm) {
                    atmViewManager.destroySmallVideoView();
                }
            }
            MediaPlayViewProxy loftTaoVideoView = VideoViewManager.getInstance().getTaoVideoView();
            if (loftTaoVideoView != null && loftTaoVideoView.isPlaying()) {
                closeLoft = true;
            }
            if (closeLoft) {
                VideoViewManager.getInstance().destroySmallVideoView();
            }
            if (!onClose) {
                if (mVideoView != null && (closeLoft || closeAtm)) {
                    mVideoView.setMuted(false);
                }
            }
        }
    }

    /**
     * Patterns match only parameters preceded by '&', so a first parameter right after '?' is left
     * alone. Example: "a?x=1&offerId=42&spm=p&scene=s" becomes
     * "a?x=1&spm=a262to.11649689.wp_live_floatcard.0".
     */
    private String processLinkUrlForWinPort(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Pattern offerPattern = Pattern.compile("&offerId=\\d+");
        url = offerPattern.matcher(url).replaceAll("");

        Pattern spmPattern = Pattern.compile("&spm=[a-zA-Z0-9_.]+");
        String spm = "a262to.11649689.wp_live_floatcard.0";
        url = spmPattern.matcher(url).replaceAll("&spm=" + spm);

        Pattern scenePattern = Pattern.compile("&scene=[a-zA-Z0-9_.]+");
        url = scenePattern.matcher(url).replaceAll("");

        Pattern sceneNamePattern = Pattern.compile("&sceneName=[a-zA-Z0-9_.]+");
        url = sceneNamePattern.matcher(url).replaceAll("");

        return url;
    }

    /**
     * Only an "&spm=" parameter is replaced; a URL without one is returned unchanged.
     */
    private String processLinkUrlForOD(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Pattern spmPattern = Pattern.compile("&spm=[a-zA-Z0-9_.]+");
        String spm = "a262eq.8239380.0.0";
        url = spmPattern.matcher(url).replaceAll("&spm=" + spm);
        return url;
    }

    /**
     * Both fields are set only by videoViewStart through setTrackInfo.
     */
    private AliLiveNewDetailData.TrackInfo trackInfo;
    private String trackUrl;

    private void setTrackInfo(AliLiveNewDetailData.TrackInfo trackInfo, String url) {
        this.trackInfo = trackInfo;
        this.trackUrl = url;
    }

    /**
     * Converts vvArgs to a map through a JSON round trip, adds the play URL, then merges SPM
     * values. Exceptions inside the try are printed, and the partial map is still returned.
     */
    public HashMap<String, String> getTrackInfoVVArgs() {
        HashMap<String, String> result = new HashMap<>();
        try {
            if (trackInfo != null) {
                result = JSON.parseObject(JSON.toJSONString(trackInfo.vvArgs), HashMap.class);
            }
            if (!trackUrl.isEmpty()) {
                result.put("url", trackUrl);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        HashMap<String, String> spmParams = SpmDataCenter.getInstance().getSpmViewValues(PageUtil.getPageName(), "", 0);
        result.putAll(spmParams);
        return result;
    }

    /**
     * Records the server start time used by the matching trackEnd.
     */
    private void trackStart() {
        if (getTrackInfoVVArgs() != null) {
            playStreamTime = TimeStampManager.getServerTime();
            LivePlayerTrace.tracePlayerStart(getTrackInfoVVArgs(), "0");
        }
    }

    /**
     * Reports the span from the last trackStart time to the current server time.
     */
    private void trackEnd() {
        if (getTrackInfoVVArgs() != null) {
            LivePlayerTrace.tracePlayerEnd(getTrackInfoVVArgs(), "0", playStreamTime, TimeStampManager.getServerTime());
        }
    }

    /**
     * Lets a host learn which URL playback started with, or that it could not start.
     */
    public interface IVideoEventCallback {
        void onSuccess(String playUrl);

        void onError();
    }
}
