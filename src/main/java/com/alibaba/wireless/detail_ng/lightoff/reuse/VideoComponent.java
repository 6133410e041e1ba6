/*
 * Wraps one ReuseVideoView for the reusable light-off viewer and moves that single view between
 * page containers. initComponent builds the view from a ReuseConfiguration and records whether
 * creation succeeded; bindData then feeds it page data, and play, pause, rePlay and hideVideoView
 * forward to it. containerMap remembers which container belongs to each page index, so
 * restoreVideoState can move the video back later. replaceContainer can also record the video's
 * previous parent as mMainVideoContainer, where addVideoPlaceHolder leaves a captured frame.
 * destroy releases the view and clears this shared state.
 */
package com.alibaba.wireless.detail_ng.lightoff.reuse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wireless.detail_ng.components.bigimage.MainAdapter;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseVideoView;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.avplayer.DWInstance;

import java.util.HashMap;

public class VideoComponent extends AbReuseComponent {
    public static boolean isClickedToPlay = false;

    private ViewGroup mMainVideoContainer;

    private ReuseVideoView mReuseVideoView = null;
    /**
     * Maps a page index to the container that hosts the video for that page; attachVideoView and
     * updateMainVideoContainer overwrite an entry, while replaceContainer only adds a missing one.
     */
    private HashMap<Integer, ViewGroup> containerMap = new HashMap<>();

    /**
     * Captured frame shown in mMainVideoContainer while the video sits elsewhere; each successful
     * addVideoPlaceHolder call creates a new one.
     */
    private ImageView placeHolder;

    private boolean isWlImageMode;
    /**
     * True only after ReuseVideoView.createVideoView reported success; reCreateVideoView retries
     * while it is false.
     */
    private boolean createVideoSuccess = false;

    /**
     * Set only when the video is moved into a DragDismissLayout; until then the drag and
     * enter/exit animation overrides below do nothing.
     */
    private DragDismissLayout mDragDismissLayout;

    public static VideoComponent create() {
        return new VideoComponent();
    }

    public void initComponent(ReuseConfiguration configuration) {
        this.mReuseConfiguration = configuration;
        createVideoSuccess = createVideoView(configuration);
    }

    public boolean isCreateVideoSuccess() {
        return createVideoSuccess;
    }

    private boolean createVideoView(ReuseConfiguration configuration) {
        // A null configuration, item bean or context leaves mReuseVideoView null, so the
        // null-checked forwarding methods below become no-ops.
        if (!checkIllegal(configuration)) {
            return false;
        }

        mReuseVideoView = new ReuseVideoView(configuration.context);
        return mReuseVideoView.createVideoView(configuration);
    }

    public void reCreateVideoView(){
        // Retries on the existing view only; if the first call rejected the configuration, no view
        // was made and the flag stays false.
        if(!createVideoSuccess) {
            if(mReuseVideoView != null) {
                createVideoSuccess = mReuseVideoView.createVideoView(mReuseConfiguration);
            }
        }
    }

    /**
     * Returns true when the configuration is usable: it is non-null and has a non-null item bean
     * and context.
     */
    private boolean checkIllegal(ReuseConfiguration configuration) {
        return !(configuration == null || configuration.itemBean == null
                || configuration.context == null);
    }

    public void attachVideoView(Integer index, ViewGroup container, int bottomMargin) {
        if (container == null) {
            return;
        }
        // The container is recorded even when there is no video view yet, so restoreVideoState can
        // still find it later.
        containerMap.put(index, container);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
        if (mReuseVideoView == null) return;
        // Detaches the view from any previous container first, because a view can have only one
        // parent.
        ODUtils.removeFromParent(mReuseVideoView);
        container.setTag("od_container");
        container.addView(mReuseVideoView, layoutParams);
    }

    public void updateMainVideoContainer(Integer index, ViewGroup container) {
        containerMap.put(index, container);
    }

    public void replaceContainer(Integer index, ViewGroup container, FrameLayout.LayoutParams params, int bottomMargin) {
        if (container == null || mReuseVideoView == null) {
            return;
        }
        if (!containerMap.containsKey(index)) {
            containerMap.put(index, container);
        }

        // The video's current parent is remembered as the main container only when explicit params
        // are given; calls with null params, such as from restoreVideoState, keep the earlier one.
        if (mReuseVideoView.getParent() instanceof ViewGroup) {
            ViewGroup originViewGroup = (ViewGroup) mReuseVideoView.getParent();
            if (params != null) {
                mMainVideoContainer = originViewGroup;
            }
        }

        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.bottomMargin = bottomMargin;
        }

        ODUtils.removeFromParent(mReuseVideoView);

        container.addView(mReuseVideoView, params);
        // Moving into a DragDismissLayout makes the video its drag target, which turns on the drag
        // and animation overrides.
        if(container instanceof DragDismissLayout) {
            mDragDismissLayout = (DragDismissLayout) container;
            mDragDismissLayout.setTargetView(mReuseVideoView);
        }
        // Removes the frame placeholder from the main container after each move.
        removeVideoPlaceHolder(mMainVideoContainer);
    }

    private void removeVideoPlaceHolder(ViewGroup originViewGroup) {
        if (originViewGroup == null) {
            return;
        }

        originViewGroup.removeView(placeHolder);
    }


    public void addVideoPlaceHolder() {
        try {
            // Grabs the current frame; any failure here, including a missing video view, is
            // printed and no placeholder is added.
            BitmapDrawable bm = mReuseVideoView.captureVideo();
            setTempVideoFrame(mMainVideoContainer, bm);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setTempVideoFrame(ViewGroup originViewGroup, Drawable bitmap) {
        if (originViewGroup == null) {
            return;
        }

        placeHolder = new ImageView(originViewGroup.getContext());
        // The placeholder reuses the video view's layout params, so it gets the same size and
        // margins.
        ViewGroup.LayoutParams layoutParams = mReuseVideoView.getLayoutParams();
        placeHolder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        placeHolder.setImageDrawable(bitmap);
        // The second argument fills addView's index parameter; MATCH_PARENT is -1, which appends
        // the placeholder after the existing children, drawing it on top.
        originViewGroup.addView(placeHolder, ViewGroup.LayoutParams.MATCH_PARENT, layoutParams);
    }

    public static Bitmap takeScreenshot(View v) {
        // A view that has not been laid out yet has a width or height of 0, and createBitmap
        // throws for that.
        Bitmap b1 = Bitmap.createBitmap(v.getWidth(),
                v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b1));
        return b1;
    }


    public void bindData(int currentPosition, MainAdapter.OnItemClickListener onItemClickListener,
                         boolean isWlImageMode, PageItem pageItem,
                         ImageService imageService, int position) {
        this.isWlImageMode = isWlImageMode;
        if (mReuseVideoView != null) {
            mReuseVideoView.bindData(currentPosition, onItemClickListener, isWlImageMode, pageItem, imageService, position);
        }
    }

    /**
     * 将视频放回对应位置的容器，并复位或播放入场动画
     *
     * @param index
     * @param isInitCallBack
     * @param bottomMargin
     */
    public void restoreVideoState(int index, boolean isInitCallBack, int bottomMargin) {
        // Only pages whose container was recorded by attachVideoView, updateMainVideoContainer or
        // replaceContainer can be restored; any other index is ignored.
        ViewGroup target = containerMap.get(index);
        if (target == null) {
            return;
        }

        target.setBackgroundColor(Color.BLACK);
        replaceContainer(index, target, null, bottomMargin);
        // On the initial callback the view is just reset to rest; otherwise it slides up from 600
        // px below to 0 over 300 ms.
        if (isInitCallBack) {
            if (mReuseVideoView != null) {
                mReuseVideoView.setTranslationY(0);
            }
        } else {
            startAnim(mReuseVideoView);
        }
    }


    public void hideVideoView() {
        if (mReuseVideoView != null) {
            mReuseVideoView.hideVideoView();
        }
    }

    public boolean isPlaying() {
        if (mReuseVideoView == null) {
            return false;
        }
        return mReuseVideoView.isPlaying();
    }

    public void rePlay() {
        if (mReuseVideoView != null) {
            mReuseVideoView.rePlay();
        }
    }

    public void play() {
        if (mReuseVideoView != null) {
            mReuseVideoView.play();
        }
    }

    public void pause() {
        if (mReuseVideoView != null) {
            mReuseVideoView.pause();
        }
    }

    private void startAnim(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(view, "translationY", 600, 0);
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        animatorSet.setDuration(300);
        animatorSet.playTogether(translateY);  //设置动画
        animatorSet.start();  //启动
    }

    @Override
    ComponentType getItemType() {
        return ComponentType.VIDEO;
    }

    @Override
    void destroy() {
        // Afterwards the view, the map and the container references are null, so the calls guarded
        // on mReuseVideoView do nothing.
        if (mReuseVideoView != null) {
            mReuseVideoView.destroy();
            mReuseVideoView = null;
        }
        if(containerMap != null) {
            containerMap.clear();
            containerMap = null;
        }
        mMainVideoContainer = null;
        placeHolder = null;
        mContext = null;
    }

    public ReuseVideoView getVideoContainer() {
        return mReuseVideoView;
    }

    public DWInstance getOdVideoView() {
        if (mReuseVideoView != null) {
            return mReuseVideoView.getOdVideoView();
        }
        return null;
    }


    private Rect buildFromRect() {
        // Gives a square of the full screen width, or a 3:4 tall rect when isWlImageMode is set;
        // with a 1080 px wide screen that is 1080x1080 versus 1080x1440.
        return new Rect(0, 0, DisplayUtil.getScreenWidth(), isWlImageMode
                ? DisplayUtil.getScreenWidth() * 4 / 3 : DisplayUtil.getScreenWidth());
    }

    @Override
    public Rect getContentScreenRect() {
        return buildFromRect();
    }

    @Override
    public void setContentInitScreenLocation(Rect screenLocation) {
        if(mDragDismissLayout != null) {
            mDragDismissLayout.setTargetViewInitScreenLocation(screenLocation);
        }
    }

    @Override
    public void setDragPullListener(DragDismissLayout.PullListener pullListener) {
        if(mDragDismissLayout != null) {
            mDragDismissLayout.setPullListener(pullListener);
        }
    }

    @Override
    public void startEnterAnimation() {
        if(mDragDismissLayout != null) {
            mDragDismissLayout.startEnterAnimation();
        }
    }

    @Override
    public boolean startExitAnimation() {
        // Returns false when no drag layout has been set, because then no exit animation is
        // started here.
        if(mDragDismissLayout != null) {
            return mDragDismissLayout.startExitAnimation();
        }
        return false;
    }

    @Override
    public boolean isVideoComponent() {
        return true;
    }
}
