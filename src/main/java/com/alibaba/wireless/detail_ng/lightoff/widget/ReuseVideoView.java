/*
 * Shows a cover image with a play icon and hosts a TBDWInstance video player for one media item,
 * creating the player only on request. createVideoView checks a ReuseConfiguration, then
 * createVideoViewReal builds the player through initVideoView and inserts its view hidden behind
 * the cover. It also wires up mute and click handling. Playback requests come through play,
 * togglePlayerState, rePlay and pause. The player's lifecycle callbacks update isPlaying and
 * isPause, pass each event on to an optional listener, and switch between cover and video through
 * showVideoView and hideVideoView. Taps toggle playback when the parent is tagged as the light-off
 * container, and report an item click otherwise.
 */
package com.alibaba.wireless.detail_ng.lightoff.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.components.bigimage.MainAdapter;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.VideoFrom;
import com.alibaba.wireless.detail_ng.lightoff.bean.MediaItemBean;
import com.alibaba.wireless.detail_ng.lightoff.event.MuteChangeEvent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseConfiguration;
import com.alibaba.wireless.detail_ng.lightoff.reuse.VideoComponent;
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil;
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.detail_ng.view.PerformanceImageView;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.avplayer.common.IDWMutedChangeListener;
import com.taobao.phenix.intf.Phenix;
import com.taobao.taolive.sdk.ui.component.dw.DWVideoInfo;
import com.taobao.taolive.sdk.ui.component.dw.DWVideoLifecycleListenAdapter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the lifecycle listener of its own player in initVideoView, so every player
 * event passes through the overrides below before reaching listenAdapter.
 */
public class ReuseVideoView extends FrameLayout implements IDWVideoLifecycleListener {
    /**
     * Null until createVideoViewReal succeeds, and null again after destroy; almost every method
     * checks it and does nothing without a player, and createVideoView refuses to build a second
     * one while it is set.
     */
    private TBDWInstance mDwInstance;
    private ImageView mPlayIcon;
    private ImageView mMuteView;
    private PerformanceImageView mCover;
    /**
     * Built once with the first activity and then reused: later initVideoView calls overwrite its
     * settings but keep the activity it was constructed with.
     */
    private TBDWInstance.TBBuilder mBuilder;
    private ReuseConfiguration reuseConfiguration;
    private DWVideoLifecycleListenAdapter listenAdapter;
    /**
     * Adapter position set by bindData; used both in click tracking and when reporting item
     * clicks.
     */
    private int clickPosition;
    private MainAdapter.OnItemClickListener onItemClickListener;
    /**
     * The player's internal play-time TextView after it has been collapsed; non-null means hiding
     * is done, and it is cleared on failure and in destroy so a later call retries.
     */
    private TextView currentPlayTime;
    /**
     * Fallback dimensions for checkVideoInfo, computed once when the class loads.
     */
    private static final int DEFAULT_VIDEO_WIDTH = DisplayUtil.getScreenWidth();
    private static final int DEFAULT_VIDEO_HEIGHT = DisplayUtil.getScreenHeight();
    /**
     * Replaced by the configuration's context in createVideoView, by the activity in
     * initVideoView, and set to null by destroy.
     */
    public Context mContext;
    private VideoFrom videoFrom;
    public String spmC = "";
    /**
     * Set by onVideoPause and cleared by onVideoStart; play and rePlay use it to resume the
     * current video instead of loading the URL again.
     */
    private boolean isPause = false;
    /**
     * Defaults to true, which makes hidePlayTimeComponent return at once; it only acts if this is
     * set false before creation or a resize.
     */
    private boolean isShowPlayCurrentTime = true;
    /**
     * Changed only by the lifecycle callbacks, never by the play and pause calls themselves, so
     * togglePlayerState reads the last state the player reported.
     */
    private boolean isPlaying = false;
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Starts true, so a new player is muted when onVideoPrepared applies it; the mute-change
     * listener keeps it in step with the player.
     */
    private boolean mMute = true;

    public void setShowPlayCurrentTime(boolean showPlayCurrentTime) {
        isShowPlayCurrentTime = showPlayCurrentTime;
    }

    public void setVideoFrom(VideoFrom videoFrom) {
        this.videoFrom = videoFrom;
    }

    /**
     * Stored even when no player exists yet, so onVideoPrepared can apply it later.
     */
    public void setMute(boolean mMute) {
        this.mMute = mMute;
        if (mDwInstance != null) {
            mDwInstance.mute(mMute);
        }
    }

    public ReuseVideoView(Context context) {
        this(context, null);
    }

    public ReuseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReuseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The play icon's click starts playback, sets VideoComponent's static isClickedToPlay flag,
     * and records the adapter position in tracking.
     */
    private void init(Context context) {
        this.mContext = context;
        // The casts below assume the layout contains an ImageView play_icon, an ImageView iv_mute
        // and a PerformanceImageView video_cover.
        inflate(context, R.layout.container_reuse_video_view, this);
        mPlayIcon = (ImageView) findViewById(R.id.play_icon);
        mMuteView = (ImageView) findViewById(R.id.iv_mute);
        mCover = (PerformanceImageView) findViewById(R.id.video_cover);
        mPlayIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
                VideoComponent.isClickedToPlay = true;
                Map<String, String> map = new HashMap<>();
                map.put("position", clickPosition + "");
                DetailUTHelper.commitClickEvent(mContext, "/1688.od_offerdetail.mainpic.video/play", map);
            }
        });
    }

    /**
     * Needs an existing player. The icon is first drawn from the stored mMute, then the player's
     * mute-change listener keeps both mMute and the icon in step with the player.
     */
    private void initMuteView() {
        if (mDwInstance == null || mMuteView == null) return;
        if (mMute) {
            mMuteView.setBackgroundResource(R.drawable.od_ng_video_icon_muted);
        } else {
            mMuteView.setBackgroundResource(R.drawable.od_ng_video_icon_not_muted);
        }
        mDwInstance.setIDWMutedChangeListener(new IDWMutedChangeListener() {
            @Override
            public void onMutedChange(boolean mute) {
                ReuseVideoView.this.mMute = mute;
                if (mute) {
                    mMuteView.setBackgroundResource(R.drawable.od_ng_video_icon_muted);
                } else {
                    mMuteView.setBackgroundResource(R.drawable.od_ng_video_icon_not_muted);
                }
            }
        });
        mMuteView.setVisibility(View.VISIBLE);
        mMuteView.bringToFront();
        // A tap does not mute the player directly: it posts a MuteChangeEvent carrying the inverse
        // of the player's current state to the default EventBus, so the change only happens if a
        // subscriber acts on it, for example by calling setMute.
        mMuteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDwInstance == null) return;
                MuteChangeEvent event = new MuteChangeEvent();
                event.setmMute(!mDwInstance.isMute());
                EventBus.getDefault().post(event);
            }
        });
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips zero sizes and relayouts that keep the same size; for example a first layout from
        // 0x0 to 1080x1080 passes, while a second 1080x1080 pass does nothing.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            if (mDwInstance == null) return;
            // Tried again here because the player's controls may only exist once the view has a
            // size.
            hidePlayTimeComponent();
            mDwInstance.setFrame(w, h);
        }
    }

    private void hidePlayTimeComponent() {
        // Walks four private fields by reflection, from the player to its controller, to the
        // control-view controller, to the small bar and finally to its play-time TextView. A
        // missing class or field throws and is caught below, leaving the time visible.
        try {
            if (isShowPlayCurrentTime) return;
            if (currentPlayTime != null) return;
            if (mDwInstance == null) return;
            //获取mDwInstance私有属性DWVideoController
            Field mDWVideoController = DWInstance.class.getDeclaredField("mDWVideoController");
            mDWVideoController.setAccessible(true);
            Object controller = mDWVideoController.get(mDwInstance);
            if (controller == null) return;

            //获取DWVideoController中DWPlayerControlViewController的实例
            Field mDWPlayerControlViewController = Class.forName("com.taobao.avplayer.DWVideoController").getDeclaredField("mDWPlayerControlViewController");
            mDWPlayerControlViewController.setAccessible(true);
            Object plugin = mDWPlayerControlViewController.get(controller);
            if (plugin == null) return;

            //从DWPlayerControlViewController获取DWSmallBarViewController的实例

            Field mDWSmallBarViewController = Class.forName("com.taobao.avplayer.DWPlayerControlViewController").getDeclaredField("mDWSmallBarViewController");
            mDWSmallBarViewController.setAccessible(true);
            Object barView = mDWSmallBarViewController.get(plugin);
            if (barView == null) return;

            //获取当前播放时间文本并将其尺寸置为0以隐藏
            Field mCurrentPlayTime = Class.forName("com.taobao.avplayer.playercontrol.DWSmallBarViewController").getDeclaredField("mCurrentPlayTime");
            mCurrentPlayTime.setAccessible(true);
            currentPlayTime = (TextView) mCurrentPlayTime.get(barView);
            if (currentPlayTime == null) return;

            ViewGroup.LayoutParams layoutParams = currentPlayTime.getLayoutParams();
            // Reset so the field does not mark the work as done when nothing was collapsed.
            if (layoutParams == null) {
                currentPlayTime = null;
                return;
            }
            // Collapsing the layout size hides the text without changing its visibility flag.
            layoutParams.width = 0;
            layoutParams.height = 0;
            currentPlayTime.setLayoutParams(layoutParams);
            currentPlayTime.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so the next resize or creation retries the lookup.
            currentPlayTime = null;
        }
    }

    /**
     * Fills defaults in place: an empty biz code or source gets a fixed value, and a width or
     * height of 0 or less becomes the screen size, so a 0x0 request from an unlaid-out view
     * becomes screen width by screen height.
     */
    private void checkVideoInfo(DWVideoInfo videoInfo) {
        if (TextUtils.isEmpty(videoInfo.mBizCode)) {
            videoInfo.mBizCode = "cbu_tab2";
        }
        if (TextUtils.isEmpty(videoInfo.mVideoSource)) {
            videoInfo.mVideoSource = "TBVideo";
        }
        if (videoInfo.mVideoWidth <= 0) {
            videoInfo.mVideoWidth = DEFAULT_VIDEO_WIDTH;
        }
        if (videoInfo.mVideoHeight <= 0) {
            videoInfo.mVideoHeight = DEFAULT_VIDEO_HEIGHT;
        }
    }

    /**
     * Each call creates a new instance and overwrites mDwInstance. The video ID wins over the URL,
     * and if both are empty no source is given to the builder.
     */
    private void initVideoView(Activity activity, DWVideoInfo videoInfo) {
        if (videoInfo == null
            || activity == null) {
            //判断参数合法性
            Log.e("CBUDWVideoPlayer", "params is inValid!!");
            return;
        }
        this.mContext = activity;
        if (mBuilder == null) {
            mBuilder = new TBDWInstance.TBBuilder(activity);
        }
        checkVideoInfo(videoInfo);
        mBuilder.setBizCode(videoInfo.mBizCode);
        if (!TextUtils.isEmpty(videoInfo.mVideoId)) {
            mBuilder.setVideoId(videoInfo.mVideoId);
        } else {
            if (!TextUtils.isEmpty(videoInfo.mVideoUrl)) {
                mBuilder.setVideoUrl(videoInfo.mVideoUrl);
            }
        }
        mBuilder.setVideoSource(videoInfo.mVideoSource);
        mBuilder.setWidth(videoInfo.mVideoWidth);
        mBuilder.setHeight(videoInfo.mVideoHeight);
        mBuilder.setPlayScenes("community");
        mBuilder.setDWInstanceType(DWInstanceType.VIDEO);
        // A start position of 0 or less leaves the builder's default in place.
        if (videoInfo.startPos > 0) {
            mBuilder.setStartPos(videoInfo.startPos);
        }
        mBuilder.setVideoAspectRatio(DWAspectRatio.DW_FIT_CENTER);
        mBuilder.setVideoLoop(false);
        mDwInstance = mBuilder.create();
        mDwInstance.hideCloseView();
        mDwInstance.hideController();
        mDwInstance.setVideoLifecycleListener(this);
    }

    /**
     * Returns the last path segment up to its first dot: "a/b/abc123.mp4" gives "abc123", "a/b/"
     * gives "b" because split drops trailing empty strings, "/" gives an empty array and so "",
     * and a segment like "..." splits to nothing, throws on index 0 and returns "".
     */
    public static String extractVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String[] urlArray = url.split("/");
        if (urlArray.length == 0) {
            return "";
        }
        String videoId = "";
        try {
            String videoIdWithSuffix = urlArray[urlArray.length - 1];
            videoId = videoIdWithSuffix.split("\\.")[0];
        } catch (Exception e) {
            return videoId;
        }
        return videoId;
    }

    public boolean createVideoView(ReuseConfiguration rc) {
        // Continues only when checkIllegal returns true, which it does for a complete
        // configuration.
        if (!checkIllegal(rc)) {
            return false;
        }
        // The player is created once; destroy must run before a new one can be created.
        if (mDwInstance != null) {
            return false;
        }
        reuseConfiguration = rc;
        mContext = reuseConfiguration.context;
        if (mContext == null) {
            return false;
        }
        //获取当前mContext对应的activity
        final Activity activity = ODUtils.INSTANCE.getActivity(mContext);
        if (activity == null) {
            return false;
        }
        // The play icon shows on the main thread once creation is accepted, before the player exists.
        // The player is built on the main thread. From another thread it is posted, and true is
        // returned before creation has happened or could fail.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mPlayIcon.setVisibility(View.VISIBLE);
            createVideoViewReal(activity);
        } else {
            Handler_.getInstance().post(() -> {
                mPlayIcon.setVisibility(View.VISIBLE);
                createVideoViewReal(activity);
            });
        }
        return true;
    }

    /**
     * Uses this view's current size, so when called before layout both are 0 and checkVideoInfo
     * replaces them with the screen size.
     */
    private void createVideoViewReal(Activity activity) {
        long start = System.currentTimeMillis();
        MediaItemBean mediaItemBean = reuseConfiguration.itemBean;
        DWVideoInfo videoInfo = new DWVideoInfo();
        videoInfo.mVideoId = mediaItemBean == null ? "" : mediaItemBean.mediaId;
        videoInfo.mVideoUrl = mediaItemBean == null ? "" : mediaItemBean.mediaUrl;
        videoInfo.mVideoSource = "TBVideo";
        videoInfo.mVideoWidth = getWidth();
        videoInfo.mVideoHeight = getHeight();
        videoInfo.startPos = 0;
        initVideoView(activity, videoInfo);
        if (mDwInstance == null) {
            return;
        }
        // Preparation runs asynchronously while the player view stays invisible, so the cover
        // remains on screen until showVideoView.
        mDwInstance.asyncPrepareVideo();
        mDwInstance.hideMiniProgressBar();
        mDwInstance.hideController();
        mDwInstance.hideCloseView();
        mDwInstance.hideGoodsListView();
        mDwInstance.hideTopEventView();
        mDwInstance.showOrHideInteractive(false);
        // Bound again here because a bindData call made before the player existed returned early
        // from bindVideoClick.
        bindVideoClick();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        View view = mDwInstance.getView();
        if (view == null) {
            return;
        }
        // A view that still has a parent cannot be added to another one, so it is detached first.
        ODUtils.removeFromParent(view);
        view.setVisibility(View.INVISIBLE);
        hidePlayTimeComponent();
        // Index 1 draws it above child 0 and below later children; initMuteView then brings the
        // mute icon to the front.
        addView(view, 1, layoutParams);
        long end = System.currentTimeMillis();
        // Records the milliseconds spent in this method as the "playerInit" stage.
        PerformanceUtils.putDurationPerformanceStageValue(PerformanceTokenUtil.getToken(), "playerInit", end - start);
        initMuteView();
    }

    /**
     * Returns true only when the configuration, its item, its context and the item's mediaUrl are
     * all non-null; mediaUrl may still be empty.
     */
    private boolean checkIllegal(ReuseConfiguration rc) {
        return rc != null && rc.itemBean != null && rc.context != null && rc.itemBean.mediaUrl != null;
    }

    /**
     * Only one listener is held; registering replaces the previous one.
     */
    public void registerVideoStatusListener(DWVideoLifecycleListenAdapter listener) {
        listenAdapter = listener;
    }

    public void unRegisterVideoStatusListener(DWVideoLifecycleListenAdapter listener) {
        listenAdapter = null;
    }

    /**
     * Needs both a player and an item listener. The root click returns true when it handled the
     * tap by toggling playback in light-off mode; otherwise it reports the item click and returns
     * false.
     */
    private void bindVideoClick() {
        if (mDwInstance == null || onItemClickListener == null) {
            return;
        }
        mDwInstance.setRootViewClickListener(() -> {
            if (isLightOff()) {
                togglePlayerState();
                return true;
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(clickPosition);
            }
            return false;
        });
    }

    /**
     * Stores the position and listener for later clicks. The cover's click repeats the root-view
     * rule, so a tap toggles playback in light-off mode and reports the item otherwise.
     */
    public void bindData(int position, MainAdapter.OnItemClickListener clickListener, boolean isLongVideo, PageItem item, ImageService imageService, int superPictureHeight) {
        clickPosition = position;
        onItemClickListener = clickListener;
        if (mCover == null) {
            return;
        }

        bindVideoClick();
        loadImage(mCover, isLongVideo, item, imageService, superPictureHeight);
        mCover.setOnClickListener(v -> {
            if (isLightOff()) {
                togglePlayerState();
                return;
            }
            if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        });
    }

    /**
     * The cover is square at screen width, or 4:3 portrait for long videos with fit-center on
     * white, so a 1080 px wide screen gives 1080x1440.
     */
    private void loadImage(PerformanceImageView cover, boolean isLongVideo, PageItem item, ImageService imageService, int superPictureHeight) {
        final int screenWidth = DisplayUtil.getScreenWidth();
        int mainImageHeight = DisplayUtil.getScreenWidth();
        if (isLongVideo) {
            cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cover.setBackgroundColor(Color.WHITE);
            mainImageHeight = screenWidth * 4 / 3;

        }
        cover.setLayoutParams(getMainImageLayoutParams(superPictureHeight,mainImageHeight));
        if (cover.getVisibility() != View.VISIBLE) {
            cover.setVisibility(View.VISIBLE);
        }
        if (item != null) {
            String image = item.getCoverImage();
            if (!TextUtils.isEmpty(image)) {
                // The raw URL is kept as the view tag, so rebinding the same image skips a reload.
                if (!image.equals(cover.getTag())) {
                    String optimized = imageService.optimizeUrl(image, screenWidth, mainImageHeight,cover);
                  Phenix.instance().load(optimized)
                        .addLoaderExtra("od_banner","30011")
                        .preloadWithSmall(true)
                        .placeholder(R.drawable.od_ng_big_image_placeholder).scaleFromLarge(true)
                        .into(cover);
                    cover.setTag(image);
                }
            }
        }
    }
    private FrameLayout.LayoutParams getMainImageLayoutParams(int superPictureHeight,int mainImageHeight) {
        // A positive superPictureHeight makes the cover fill this view; otherwise it is screen
        // width by mainImageHeight.
        return superPictureHeight>0 ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT): new LayoutParams(LayoutParams.MATCH_PARENT, mainImageHeight);

    }
    /**
     * Callers check the player and icon first; bringToFront keeps the icon above the player view.
     */
    private void pauseAndShowPlayIcon() {
        mDwInstance.pauseVideo();
        mPlayIcon.bringToFront();
        mPlayIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses pause or play from isPlaying. Play only happens when the item has a non-empty
     * mediaUrl, but the play tracking event is sent either way.
     */
    public void togglePlayerState() {
        if (mDwInstance == null || mPlayIcon == null) {
            return;
        }

        final String url;
        final String spmcnt;
        if (isPlaying) {
            pauseAndShowPlayIcon();
            url = "/1688.od_offerdetail.blackpic.video/pause";
            spmcnt = "a262eq.8239380/24V2.blackpic.video/pause";
        } else {
            if (reuseConfiguration != null && reuseConfiguration.itemBean != null) {
                if (!TextUtils.isEmpty(reuseConfiguration.itemBean.mediaUrl)) {
                    mDwInstance.playVideo();
                    mPlayIcon.setVisibility(View.GONE);
                }
            }
            url = "/1688.od_offerdetail.blackpic.video/play";
            spmcnt = "a262eq.8239380/24V2.blackpic.video/play";
        }
        Map<String, String> map = new HashMap<>();
        map.put("spm-cnt", spmcnt);
        DetailUTHelper.commitClickEvent(getContext(), url, map);
    }

    /**
     * Pauses only while playing and leaves the play icon as it is.
     */
    public void pause() {
        if (mDwInstance == null || mPlayIcon == null) return;
        if (isPlaying) {
            mDwInstance.pauseVideo();
            return;
        }
    }

    /**
     * True only when the direct parent is a View whose tag is the string "light_off_container".
     */
    private boolean isLightOff() {
        final ViewParent parent = getParent();
        if (!(parent instanceof View)) {
            return false;
        }
        final Object tag = ((View) parent).getTag();
        if (tag instanceof String && TextUtils.equals("light_off_container", (CharSequence) tag)) {
            return true;
        }
        return false;
    }

    /**
     * Pauses, rewinds to 0 and points the player at rec's URL without replacing the stored
     * reuseConfiguration; if rec has no item, only the pause and rewind happen.
     */
    public void resetVideo(ReuseConfiguration rec) {
        if (mDwInstance == null) {
            return;
        }
        if (rec == null) {
            return;
        }
        mDwInstance.pauseVideo();
        mDwInstance.seekTo(0);
        if (rec.itemBean != null) {
            if (mDwInstance != null) {
                mDwInstance.setVideoUrl(rec.itemBean.mediaUrl);
            }

        }
    }

    public DWInstance getOdVideoView() {
        //向外部返回的instance可能为null，要求外部使用时判空
        return mDwInstance;
    }

    /**
     * Pauses before releasing the player. Afterwards mDwInstance is null, so createVideoView can
     * build a new one.
     */
    public void destroy() {
        if (mDwInstance != null) {
            mDwInstance.pauseVideo();
            mDwInstance.destroy();
        }
        mDwInstance = null;
        currentPlayTime = null;
        mContext = null;
    }

    /**
     * Runs only after a reported pause, and resumes the current source without reloading it.
     */
    public void rePlay() {
        if (!isPause) return;
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(View.INVISIBLE);
        }
        if (mDwInstance == null) {
            return;
        }
        if (mDwInstance.getView() != null) {
            mDwInstance.getView().setVisibility(View.VISIBLE);
        }
        mDwInstance.playVideo();
    }

    /**
     * When paused it resumes with a tracking event. Otherwise it loads the configured URL again
     * and starts from scratch, but only if that URL is non-empty.
     */
    public void play() {
        showVideoView();
        if (mDwInstance == null) {
            return;
        }
        if (isPause) {
            DetailUTHelper.commitClickEvent(getContext(), "/1688.od_offerdetail.blackpic.video/play", null);
            mDwInstance.playVideo();
            return;
        }
        if (reuseConfiguration != null && reuseConfiguration.itemBean != null) {
            if (!TextUtils.isEmpty(reuseConfiguration.itemBean.mediaUrl)) {
                mDwInstance.setVideoUrl(reuseConfiguration.itemBean.mediaUrl);
                mDwInstance.start();
            }
        }
    }

    @Override
    public void onVideoStart() {
        // Clearing isPause here means a later play call loads the URL again instead of resuming.
        isPlaying = true;
        isPause = false;
        if (listenAdapter != null) {
            listenAdapter.onVideoStart();
        }
    }

    @Override
    public void onVideoPause(boolean isScreenLocked) {
        isPlaying = false;
        isPause = true;
        if (listenAdapter != null) {
            listenAdapter.onVideoPause(isScreenLocked);
        }
    }

    @Override
    public void onVideoPlay() {
        isPlaying = true;
        showVideoView();
        if (listenAdapter != null) {
            listenAdapter.onVideoPlay();
        }
    }

    @Override
    public void onVideoSeekTo(int i) {
        if (listenAdapter != null) {
            listenAdapter.onVideoSeekTo(i);
        }
    }

    @Override
    public void onVideoPrepared(Object player) {
        if (mDwInstance != null) {
            // Applies the stored mute state, so each newly prepared video follows the last known
            // choice.
            mDwInstance.mute(mMute);
        }
        if (listenAdapter != null) {
            listenAdapter.onVideoPrepared(player);
        }
    }

    @Override
    public void onVideoError(Object player, int what, int extra) {
        isPlaying = false;
        if (listenAdapter != null) {
            listenAdapter.onVideoError(player, what, extra);
        }
        // Runs after the listener is told, returning to the cover with the play icon.
        hideVideoView();
    }

    @Override
    public void onVideoInfo(Object player, int what, int extra) {
        if (listenAdapter != null) {
            listenAdapter.onVideoInfo(player, what, extra);
        }
    }

    @Override
    public void onVideoComplete() {
        // Runs while isPlaying is still true, so it pauses the player and shows the play icon.
        // It pauses as togglePlayerState does, without that tap's tracking event.
        if (isPlaying && mDwInstance != null && mPlayIcon != null) {
            pauseAndShowPlayIcon();
        }
        isPlaying = false;
        // Rewinds so the next play starts from the beginning; hideVideoView then brings back the
        // cover.
        if (mDwInstance != null) {
            mDwInstance.seekTo(0);
        }
        if (listenAdapter != null) {
            listenAdapter.onVideoComplete();
        }
        hideVideoView();
    }

    @Override
    public void onVideoClose() {
        if (listenAdapter != null) {
            listenAdapter.onVideoClose();
        }
    }

    @Override
    public void onVideoFullScreen() {
        if (listenAdapter != null) {
            listenAdapter.onVideoFullScreen();
        }
    }

    @Override
    public void onVideoNormalScreen() {
        if (listenAdapter != null) {
            listenAdapter.onVideoNormalScreen();
        }
    }

    @Override
    public void onVideoProgressChanged(int currentPos, int total, int bufferPercent) {
        if (listenAdapter != null) {
            listenAdapter.onVideoProgressChanged(currentPos, total, bufferPercent);
        }
    }

    /**
     * Fades out the play icon, shows the player view and hides the cover.
     */
    private void showVideoView() {
        hidePlayIcon();
        if (mDwInstance != null
                && mDwInstance.getView() != null) {
            mDwInstance.getView().setVisibility(View.VISIBLE);
        }
        if (mCover != null) {
            mCover.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fade only if no animation is running. The end callback sets the icon INVISIBLE and
     * clears the animation; otherwise the fill-after alpha of 0 would keep the icon transparent
     * when it is next made VISIBLE.
     */
    private void hidePlayIcon() {
        if (mPlayIcon == null) {
            return;
        }
        final Animation animation = mPlayIcon.getAnimation();
        if (animation == null || !animation.hasStarted()) {//还未开始响应动画
            final Animation visibilityAlphaAnimation = setupAlphaAnimation(false);
            visibilityAlphaAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mPlayIcon.setVisibility(View.INVISIBLE);
                    mPlayIcon.clearAnimation();
                }
            });
            mPlayIcon.startAnimation(visibilityAlphaAnimation);
        }
    }

    /**
     * Pauses, shows the cover over the now invisible player view, and shows the play icon only
     * when a player exists.
     */
    public void hideVideoView() {
        if (mDwInstance != null) {
            mDwInstance.pauseVideo();
        }
        if (mPlayIcon != null) {
            if (mDwInstance != null) {
                mPlayIcon.setVisibility(View.VISIBLE);
            }
        }
        if (mCover != null) {
            mCover.setVisibility(View.VISIBLE);
        }
        if (mDwInstance != null
                && mDwInstance.getView() != null) {
            mDwInstance.getView().setVisibility(View.INVISIBLE);
        }
    }

    public ImageView getCover() {
        return mCover;
    }

    /**
     * Does nothing for all three events, so a subclass overrides only the one it needs.
     */
    static class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Fades 0 to 1 when showing and 1 to 0 when hiding, over 300 ms; fill-after keeps the final
     * alpha once it ends.
     */
    private Animation setupAlphaAnimation(boolean isShow) {
        Animation animation;
        if (isShow) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Returns the current frame of the player's TextureView, or null when there is no player, no
     * TextureView, or an empty bitmap.
     */
    public BitmapDrawable captureVideo() {
        if (mDwInstance == null) {
            return null;
        }
        ViewGroup view = mDwInstance.getView();
        TextureView textureView = null;
        // getView returns a ViewGroup, and TextureView is not a ViewGroup, so the check only
        // compiles through an Object cast.
        if ((Object) view instanceof TextureView) {
            textureView = (TextureView) (Object) view;

        } else if (view instanceof ViewGroup) {
            textureView = findTextureView(view);
        }
        BitmapDrawable bitmapDrawable = null;
        if (textureView != null) {
            Bitmap bitmap = textureView.getBitmap();
            if (bitmap != null && bitmap.getByteCount() > 0) {
                bitmapDrawable = new BitmapDrawable(textureView.getContext().getResources(), bitmap);
            }
        }
        return bitmapDrawable;
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap; a width or height of 0 makes
     * createBitmap throw IllegalArgumentException.
     */
    public static Bitmap takeScreenshot(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight()
                , Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Depth-first search in child order: each child is returned if it is a TextureView, otherwise
     * searched first if it is a group, so the first match found wins.
     */
    private TextureView findTextureView(ViewGroup viewGroup) {
        TextureView result = null;
        if (viewGroup == null) {
            return null;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof TextureView) {
                result = (TextureView) childAt;
                return result;
            }
            if (childAt instanceof ViewGroup) {
                result = findTextureView((ViewGroup) childAt);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
