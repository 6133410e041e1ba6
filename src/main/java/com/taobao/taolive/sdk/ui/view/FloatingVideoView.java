/*
 * Shows a media player view inside a small draggable window added through the system
 * WindowManager, with a live or replay title, a status hint overlay, a cover image and an optional
 * close button. The constructor takes the window layout params from whichever video view manager
 * the AB switch selects. It then moves the player view into this layout and registers
 * mVideoStatusImpl with that same manager, which destroy() later unregisters. Dragging writes new
 * coordinates into the window layout params. A release with little movement counts as a click;
 * otherwise the window animates to the nearer side edge. Playback completion, stream end or anchor
 * leave asks the manager to destroy the small window.
 */
package com.taobao.taolive.sdk.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.mediaplay.MediaPlayViewProxy;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.taolive.sdk.utils.DensityUtil;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.utils.VideoStatus;
import com.taobao.taolive.sdk.utils.abtest.LiveSDKABManager;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FloatingVideoView extends FrameLayout {
    private static final String TAG = FloatingVideoView.class.getSimpleName();
    private final MediaPlayViewProxy mVideoView;
    /**
     * Application-context window manager used for every position update of this view.
     */
    private final WindowManager windowManager = (WindowManager) getContext().getApplicationContext()
            .getSystemService(Context.WINDOW_SERVICE);
    /**
     * Window params from the video view manager. It is null when the upgrade path is hit but no
     * current manager exists, and then finger drags never move the window.
     */
    private final WindowManager.LayoutParams mWM;
    /**
     * Raw finger position on screen, with y shifted by the status-bar offset computed in
     * onTouchEvent.
     */
    private float x;
    private float y;
    /**
     * Finger offset inside the view, captured on ACTION_DOWN and reset to 0 on ACTION_UP.
     */
    private float mTouchX;
    private float mTouchY;
    /**
     * Width and height are refreshed in onLayout and used for vertical clamping and edge snapping.
     */
    private int mVideoHeight;
    private int mWidth;
    /**
     * Screen width is always the short edge and screen height the long edge, whatever the
     * orientation.
     */
    private final int mScreenWidth;
    private final int mScreenHeight;
    /**
     * Lowest allowed bottom edge for the window. For example, with a 1920 px long edge and 12 dp =
     * 36 px, this is 1920 - 252 = 1668.
     */
    private final int mMaxHeight;
    private final boolean mEnableCloseSmallWindow;
    private View.OnClickListener mClickListener;

    private int mType = 0;// 0- onlive，1-回放

    private TextView mStatusHint;
    private ImageView liveCoverImg;

    private Map<String, String> mOptions;


    /**
     * Only type 1 shows the replay-end text on completion, and only type 0 shows the anchor-leave
     * text in setAnchorLeave.
     */
    public void setType(int type) {
        this.mType = type;
    }

    public void setAnchorLeave(boolean isAnchorLeave) {
        // The hint is shown only when the anchor left during a live stream; every other
        // combination hides it.
        if (mStatusHint != null) {
            if (isAnchorLeave && mType == 0) {
                mStatusHint.setVisibility(View.VISIBLE);
                mStatusHint.setText(getResources().getString(R.string.taolive_video_anchor_leave));
            } else {
                mStatusHint.setVisibility(View.GONE);
            }
        }
    }

    private VideoInfo getVideoInfo() {
        // Returns null when the engine has no live data model, so every caller checks before
        // reading fields.
        if (TBLiveVideoEngine.getInstance().getLiveDataModel() != null) {
            return TBLiveVideoEngine.getInstance().getLiveDataModel().mVideoInfo;
        }
        return null;
    }

    public FloatingVideoView(Context context, MediaPlayViewProxy mediaPlayView, boolean enableCloseSmallWindow) {
        super(context);
        // If the player is null, init returns early, leaving the window empty and no status
        // listener registered.
        this.mVideoView = mediaPlayView;
        int bigEdge = AndroidUtils.getScreenWidth(context);
        int smallEdge = AndroidUtils.getScreenHeight(context);
        // Swap so width is the short edge: 1920x1080 gives width 1080 and height 1920.
        if (smallEdge > bigEdge) {
            mScreenWidth = bigEdge;
            mScreenHeight = smallEdge;
        } else {
            mScreenWidth = smallEdge;
            mScreenHeight = bigEdge;
        }
        this.mMaxHeight = mScreenHeight - DensityUtil.dip2px(context, 12) * 7;
        this.mEnableCloseSmallWindow = enableCloseSmallWindow;
        mWM = getVideoViewLayoutParam();
        init(context);
    }

    public void updateLinkLiveState(boolean isLinking) {
        showLinkLive(isLinking);
    }

    /**
     * Passing true inflates the link-live layout straight into the player's own ViewGroup, so it
     * moves with the player. Passing false removes the first view with that id.
     */
    public void showLinkLive(boolean isLinking) {
        if (isLinking) {
            if (mVideoView != null) {
                LayoutInflater.from(getContext()).inflate(R.layout.taolive_float_linklive, (ViewGroup) mVideoView.getView());
            }
        } else {
            View linkliveLayout = mVideoView.getView().findViewById(R.id.taolive_float_linklive);
            if (linkliveLayout != null) {
                linkliveLayout.setVisibility(GONE);
                ((ViewGroup) mVideoView.getView()).removeView(linkliveLayout);
            }
        }
    }

    private void init(final Context context) {
        TaoLog.Logi(TAG, "init ----");

        if (mVideoView == null) {
            return;
        }
        // Before this view is attached, getRootView() returns this view itself, so the layout is
        // inflated into it.
        LayoutInflater.from(context).inflate(R.layout.float_video_view, (ViewGroup) getRootView());

        TextView tv = (TextView) findViewById(R.id.float_video_view_title);
        tv.setVisibility(View.VISIBLE);
        tv.getPaint().setFakeBoldText(true);
        // A null video info, or any status other than 0, selects the replay title.
        boolean isLive = getVideoInfo() != null && getVideoInfo().status == 0;
        if (getResources() != null && tv != null) {
            tv.setText(isLive ? getResources().getString(R.string.float_video_view_title_live) :
                    getResources().getString(R.string.float_video_view_title_replay));
        }

        //把VideoView加入window
        ViewGroup parent = (ViewGroup) mVideoView.getView().getParent();
        // A view can have only one parent, so it must be detached from its old parent before
        // addView, or addView throws.
        if (parent != null) {
            parent.removeView(mVideoView.getView());
        }

        ViewGroup container = (ViewGroup) findViewById(R.id.float_video_view_container);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        container.removeAllViews();
        container.addView(mVideoView.getView(), fl);

        mVideoView.getView().setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rounded rect is recomputed from the measured size each time the outline is
                // queried, giving 6 dp corners at any window size.
                outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(),
                        view.getMeasuredHeight()), DisplayUtil.dipToPixel(6));
            }
        });
        mVideoView.getView().setClipToOutline(true);

        // Close only asks the manager to destroy the small window; listener cleanup happens in
        // destroy().
        if (mEnableCloseSmallWindow) {
            View closeButton = findViewById(R.id.float_video_view_close);
            closeButton.setVisibility(VISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroySmallVideoView();
                    DataTrack.getInstance().viewClick("", "LiveMiniPlayerDidClose", getTrackArgs());
                }
            });
        }

        // The hint is added after the player so it draws on top; it stays hidden until buffering,
        // an end, or anchor leave.
        mStatusHint = new TextView(context);
        mStatusHint.setTextColor(getResources().getColor(android.R.color.white));
        mStatusHint.setGravity(Gravity.CENTER);
        mStatusHint.setBackgroundColor(getResources().getColor(R.color.taolive_floating_window_text_bg));
        mStatusHint.setTextSize(12);
        mStatusHint.setSingleLine();
        mStatusHint.setFocusable(false);
        mStatusHint.setFocusableInTouchMode(false);
        mStatusHint.setVisibility(View.GONE);
        container.addView(mStatusHint, fl);

        liveCoverImg = (ImageView) findViewById(R.id.video_cover_image);

        if (liveCoverImg != null) {
            // The cover is set only for a non-empty cover URL, and it becomes visible later on
            // prepare or info callbacks.
            if (getVideoInfo() != null && !TextUtils.isEmpty(getVideoInfo().coverImg)) {
                final Uri imgUri = Uri.parse(getVideoInfo().coverImg);
                if (imgUri != null) {
                    //设置图片
                    liveCoverImg.setImageURI(imgUri);
                }
            }
        }
        // 注册播放状态监听
        registerVideoListener(mVideoStatusImpl);
        // Exposure is tracked once per construction, with the scene known at that time, which is
        // the default unless options were set earlier.
        DataTrack.getInstance().viewExpose("", "LiveMiniPlayerDidShow", 0, getTrackArgs());
    }

    /**
     * 把小窗推到左右边界
     *
     * */
    private void pullToBoundary() {
        // Snaps by the window's centre. Example: screen 1080, width 300, x 500 gives centre 650 >=
        // 540, so it moves to 1080 - 300 - 36 = 744. Below 540 it moves to the 36 px margin. Only
        // x is animated; y is kept.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        int moveTo;
        int curWidth = layoutParams.x + mWidth / 2;
        int margin = DensityUtil.dip2px(getContext(), 12);
        if (curWidth >= mScreenWidth / 2) {
            moveTo = mScreenWidth - mWidth - margin;
        } else {
            moveTo = margin;
        }
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.x, moveTo);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                updateViewPosition(animatedValue, layoutParams.y);
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // These sizes feed the drag clamp and the edge snap, so they stay 0 until the first
        // layout.
        mWidth = r - l;
        mVideoHeight = b - t;
        TaoLog.Logi(TAG, "mWidth = " + mWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        // 求出当前手指和屏幕左上角的距离
        Rect frame = new Rect();

        //取得窗口属性
        this.getWindowVisibleDisplayFrame(frame);
        //取得窗口顶部状态栏高度
        int statusBarHeight = frame.top - 48;

        this.x = event.getRawX();
        this.y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 求出当前手指和View的距离
                mTouchX = event.getX();
                mTouchY = event.getY();

                break;
            // Moves only after the finger leaves a 10 px box around the down point, so small
            // jitter is not treated as a drag.
            case MotionEvent.ACTION_MOVE:
                // 如果手指移动超过10像素，认为是拖动
                if (Math.abs(event.getX() - mTouchX) > 10
                        || Math.abs(event.getY() - mTouchY) > 10) {
                    updateViewPosition();
                }
                break;
            // Both deltas under 10 px count as a click; anything else snaps to an edge. A delta of
            // exactly 10 neither moved the window nor counts as a click, so it just snaps.
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mTouchX) < 10
                        && Math.abs(event.getY() - mTouchY) < 10) {
                    onViewClick();
                } else {
                    pullToBoundary();
                }
                mTouchY = mTouchX = 0;
                break;
        }
        // Consuming every event keeps the whole gesture, including UP, coming to this view.
        return true;
    }

    /**
     * 设置浮动窗口点击事件
     *
     * */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The framework click path is bypassed; onViewClick invokes this listener when
        // onTouchEvent detects a tap.
        mClickListener = l;
    }

    // 销毁生命周期
    public void destroy() {
        // Must balance the registration made in init, or the manager keeps calling into this
        // detached view.
        unregisterVideoListener(mVideoStatusImpl);
        if (mVideoView != null) {
            View linkliveLayout = mVideoView.getView().findViewById(R.id.taolive_float_linklive);
            if (linkliveLayout != null) {
                ((ViewGroup) mVideoView.getView()).removeView(linkliveLayout);
            }
        }
        // Clears children, including the player container, but does not remove the window itself.
        removeAllViews();
    }

    /**
     * 更新小窗口在屏幕中的位置，跟随手指而动
     */
    private void updateViewPosition() {
        if (mWM == null) {
            return;
        }
        // The window's top-left is the finger position minus the grab offset, clamped to the left
        // and top edges and to mMaxHeight at the bottom. For example, with a max of 1668, height
        // 500 and y 1300, y becomes 1168.
        mWM.x = (int) (x - mTouchX);
        mWM.y = (int) (y - mTouchY);
        if (mWM.x < 0) {
            mWM.x = 0;
        }
        if (mWM.y < 0) {
            mWM.y = 0;
        }
        if (mWM.y + mVideoHeight > mMaxHeight) {
            mWM.y = mMaxHeight - mVideoHeight;
        }

        try {
            // updateViewLayout throws if this view is not currently in the window manager; the
            // error is logged and ignored.
            windowManager.updateViewLayout(this, mWM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the snap animation. Any y at or above the top edge (y <= 0) is pushed down to the 12
     * dp margin.
     */
    private void updateViewPosition(int x, int y) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        int margin = DensityUtil.dip2px(getContext(), 12);
        layoutParams.x = x;
        if (y <= 0) {
            y = margin;
        }
        layoutParams.y = y;
        try {
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前视频状态
     */
    private VideoStatus getVideoStatus() {
        return TBLiveVideoEngine.getInstance().getCurVideoStatus();
    }


    // 监听播放状态，更新提示文案并在结束时销毁小窗
    private final VideoStatusImpl mVideoStatusImpl = new VideoStatusImpl() {

        @Override
        public void onPrepared() {

            //准备成功，显示封面
            super.onPrepared();
            if (liveCoverImg != null) {
                liveCoverImg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onInfo(IMediaPlayer mediaPlayer, long what, long extra, Object eventDetails) {
            TaoLog.Logi(TAG, "onInfo-----mp = " + mediaPlayer + "what = " + what + " extra = " + extra);

            //显示封面
            if (liveCoverImg != null) {
                liveCoverImg.setVisibility(View.VISIBLE);
            }
            if (mStatusHint == null) {
                return true;
            }

            // 判断视频流有无问题
            switch ((int) what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 视屏流播放
                    TaoLog.Logd(TAG, "MEDIA_INFO_VIDEO_RENDERING_START:");
                    mStatusHint.setVisibility(View.GONE);
                    break;
                case 300:// 视频流缓冲
                    TaoLog.Logd(TAG, "MEDIA_OUT_OF_BUFFERING:");
                    mStatusHint.setVisibility(View.VISIBLE);
                    mStatusHint.setText(getResources().getString(R.string.taolive_video_buffering));
                    break;
                case 301:// 视频流播放缓冲结束
                    TaoLog.Logd(TAG, "MEDIA_RESUME_BUFFERING:");
                    mStatusHint.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            return true;
        }

        @Override
        public void onCompletion(IMediaPlayer mediaPlayer) {
            // 视频流播放结束
            TaoLog.Logi(TAG, "onCompletion-----");
            if (mType == 1) {
                if (mStatusHint != null) {
                    mStatusHint.setVisibility(View.VISIBLE);
                    mStatusHint.setText(getResources().getString(R.string.taolive_video_replay_end));
                }
            }
            // Destroys the window for both live and replay; the replay-end text is only set first.
            destroySmallVideoView();
        }

        @Override
        public void onEnd() {
            // 视频流断开通知
            TaoLog.Logi(TAG, "onEnd-----");
            // The end text appears only in normal video status, but the window is destroyed in
            // every case.
            if (mStatusHint != null && getVideoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                mStatusHint.setVisibility(View.VISIBLE);
                mStatusHint.setText(getResources().getString(R.string.taolive_video_end));
            }
            destroySmallVideoView();
        }

        @Override
        public void onAnchorLeave() {
            TaoLog.Logi(TAG, "onAnchorLeave-----");
            if (mStatusHint != null && getVideoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                mStatusHint.setVisibility(View.VISIBLE);
                mStatusHint.setText(getResources().getString(R.string.taolive_video_anchor_leave));
            }
            destroySmallVideoView();
        }

        @Override
        public void onAnchorBack() {
            TaoLog.Logi(TAG, "onAnchorBack-----");
            // Hides the hint without destroying; reached only while the window survived the anchor
            // leave.
            if (mStatusHint != null && getVideoStatus() == VideoStatus.VIDEO_NORMAL_STATUS) {
                mStatusHint.setVisibility(View.GONE);
            }
        }

    };

    private void destroySmallVideoView() {
        // Prefers the current runtime manager whatever the AB switch says, and falls back to the
        // singleton.
        AliVideoViewManager manager = TBLiveRuntime.getInstance().getCurVideoViewManager();
        if (manager != null) {
            manager.destroySmallVideoView();
            return;
        }
        VideoViewManager.getInstance().destroySmallVideoView();
    }

    private void registerVideoListener(VideoStatusImpl videoStatusImpl) {
        // The AB switch picks the manager. On the upgrade path with no current manager, nothing is
        // registered.
        if (LiveSDKABManager.getInstance().hitUpgrade()) {
            AliVideoViewManager manager = TBLiveRuntime.getInstance().getCurVideoViewManager();
            if (manager != null) {
                manager.registerListener(videoStatusImpl);
            }

        } else {
            VideoViewManager.getInstance().registerListener(videoStatusImpl);
        }
    }

    private void unregisterVideoListener(VideoStatusImpl videoStatusImpl) {
        if (LiveSDKABManager.getInstance().hitUpgrade()) {
            AliVideoViewManager manager = TBLiveRuntime.getInstance().getCurVideoViewManager();
            if (manager != null) {
                manager.unRegisterListener(videoStatusImpl);
            }
        } else {
            VideoViewManager.getInstance().unRegisterListener(videoStatusImpl);
        }
    }

    private WindowManager.LayoutParams getVideoViewLayoutParam() {
        // Returns null only on the upgrade path with no current manager.
        if (LiveSDKABManager.getInstance().hitUpgrade()) {
            AliVideoViewManager manager = TBLiveRuntime.getInstance().getCurVideoViewManager();
            if (manager != null) {
                return manager.getLayoutParams();
            }
        } else {
            return VideoViewManager.getInstance().getLayoutParams();
        }
        return null;
    }

    private void onViewClick() {
        // In the demandvideo scene with a non-empty linkUrl, the tap navigates there instead of
        // calling the listener. The click is tracked either way.
        if ("demandvideo".equalsIgnoreCase(getScene())
                && mOptions != null && !TextUtils.isEmpty(mOptions.get("linkUrl"))) {
            Navn.from().to(Uri.parse(mOptions.get("linkUrl")));
        } else if (mClickListener != null) {
            mClickListener.onClick(this);
        }
        DataTrack.getInstance().viewClick("", "LiveMiniPlayerDidClick", getTrackArgs());
    }


    private Map<String, String> getTrackArgs() {
        VideoInfo videoInfo = getVideoInfo();
        Map<String, String> properties = new HashMap<>();
        properties.put("scene", getScene());
        if (videoInfo != null) {
            if (!TextUtils.isEmpty(videoInfo.liveId)) {
                properties.put("feedId", videoInfo.liveId);
            }
            // living is "1" only for status 0. feedId is added only for a non-empty live id, and
            // without video info only scene is sent.
            properties.put("living", videoInfo.status == 0 ? "1" : "0");
        }
        return properties;
    }

    public void setOptions(Map<String, String> options) {
        // Options accumulate across calls and are never cleared; later keys overwrite earlier
        // ones.
        if (mOptions == null) {
            mOptions = new HashMap<>();
        }
        if (options != null && !options.isEmpty()) {
            mOptions.putAll(options);
        }
    }

    private String getScene() {
        // Missing or empty scene falls back to LiveRoom for both tracking and click routing.
        if (mOptions == null || TextUtils.isEmpty(mOptions.get("scene"))) {
            return "LiveRoom";
        } else {
            return mOptions.get("scene");
        }
    }
}
