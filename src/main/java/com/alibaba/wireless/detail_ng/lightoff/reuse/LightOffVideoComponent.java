/*
 * Owns one ReuseVideoView for a media item and moves it between containers. initComponent creates
 * the view and records whether creation worked, and reCreateVideoView retries only after a
 * failure. attachVideoView and replaceContainer first detach the view from its current parent and
 * then add it to the given container, recording containers by position and keeping the last bottom
 * margin. When the container is a DragDismissLayout, the drag listener and the enter and exit
 * animation calls go to it. Playback calls go to the view and do nothing once the view is null.
 */
package com.alibaba.wireless.detail_ng.lightoff.reuse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.detail_ng.Constant;
import com.alibaba.wireless.detail_ng.components.bigimage.MainAdapter;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseVideoView;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.avplayer.DWInstance;

import java.util.HashMap;

public class LightOffVideoComponent extends AbReuseComponent {
    private ReuseVideoView mReuseVideoView = null;
    /**
     * Keyed by position. attachVideoView overwrites an entry, while replaceContainer only adds
     * missing ones.
     */
    private HashMap<Integer, ViewGroup> containerMap = new HashMap<>();
    /**
     * Starts at the default blur height and is replaced by each attachVideoView margin.
     * replaceContainer uses it when no layout params are given.
     */
    private int videoBottomMargin = Constant.INSTANCE.getDEFAULT_BLUR_HEIGHT();
    private boolean createVideoSuccess = false;
    /**
     * Set only when replaceContainer receives a DragDismissLayout. It stays on the previous one
     * for any other container.
     */
    private DragDismissLayout mDragDismissLayout;
    private boolean isWlImageMode;

    public static LightOffVideoComponent create() {
        LightOffVideoComponent component = new LightOffVideoComponent();
        return component;
    }

    public void initComponent(ReuseConfiguration mReuseConfiguration) {
        this.mReuseConfiguration = mReuseConfiguration;
        // With a missing context or item, no view is created, and reCreateVideoView cannot retry
        // because the view stays null.
        createVideoSuccess = createVideoView(mReuseConfiguration);
    }

    public boolean isCreateVideoSuccess() {
        return createVideoSuccess;
    }

    private boolean createVideoView(ReuseConfiguration mReuseConfiguration) {
        boolean isLegal = checkIllegal(mReuseConfiguration);
        if (!isLegal) {
            return false;
        }
        mReuseVideoView = new ReuseVideoView(mReuseConfiguration.context);
        return mReuseVideoView.createVideoView(mReuseConfiguration);
    }

    /**
     * 之前创建失败时，重新创建视频视图
     */
    public void reCreateVideoView() {
        // Retries on the existing view with the stored configuration, and after a success it does
        // nothing again.
        if (!createVideoSuccess && mReuseVideoView != null) {
            createVideoSuccess = mReuseVideoView.createVideoView(mReuseConfiguration);
        }
    }

    private boolean checkIllegal(ReuseConfiguration mReuseConfiguration) {
        // Returns true only when the configuration, its item and its context are all present.
        if (mReuseConfiguration == null || mReuseConfiguration.itemBean == null || mReuseConfiguration.context == null) {
            return false;
        }
        return true;
    }

    public void attachVideoView(Integer index, ViewGroup container, int bottomMargin) {
        if (container == null) {
            return;
        }
        containerMap.put(index, container);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = bottomMargin;
        // The margin is stored even when there is no view, so a later replaceContainer with null
        // params still uses it.
        videoBottomMargin = bottomMargin;
        if (mReuseVideoView == null){
            return;
        }
        // An Android View can have only one parent, so it is removed from its current container
        // before being added to the new one.
        ODUtils.removeFromParent(mReuseVideoView);
        container.setTag("od_container");
        container.addView(mReuseVideoView, lp);
    }

    public void replaceContainer(Integer position, ViewGroup container, FrameLayout.LayoutParams layoutParams) {
        if (container == null || mReuseVideoView == null) {
            return;
        }
        // The first container recorded for a position is kept, and later ones for that position
        // are not stored.
        if (!containerMap.containsKey(position)){
            containerMap.put(position, container);
        }
        FrameLayout.LayoutParams lp = layoutParams;
        if (lp == null) {
            // Unlike attachVideoView, the default height here wraps content instead of matching
            // the parent.
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = videoBottomMargin;
        }
        ODUtils.removeFromParent(mReuseVideoView);
        container.addView(mReuseVideoView, lp);
        if (container instanceof DragDismissLayout){
            mDragDismissLayout = (DragDismissLayout)container;
            mDragDismissLayout.setTargetView(mReuseVideoView);
        }
    }

    public void bindData(int defaultPlay, MainAdapter.OnItemClickListener listener, boolean isWlImageMode,PageItem item,ImageService imageService,int supprotImageMode){
        this.isWlImageMode = isWlImageMode;
        if (mReuseVideoView != null){
            mReuseVideoView.bindData(defaultPlay,listener,isWlImageMode,item,imageService,supprotImageMode);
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

    private void startAnim(View targetView) {
        if (targetView == null) {
            return;
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(targetView, "alpha", 0.0f, 1.0f);
        ObjectAnimator trY = ObjectAnimator.ofFloat(targetView, "translationY", 600, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(trY);
        animatorSet.start();
    }

    @Override
    ComponentType getItemType() {
        return ComponentType.VIDEO;
    }


    @Override
    void destroy() {
        // Nulling the view turns play, pause, isPlaying and the other forwarding calls into no-ops
        // or false.
        if (mReuseVideoView != null) {
            mReuseVideoView.destroy();
            mReuseVideoView = null;
        }

        containerMap.clear();
        containerMap = null;
        mContext = null;
    }

    public ReuseVideoView getVideoContainer() {
        return mReuseVideoView;
    }

    public DWInstance getOdVideoView(){
        if (mReuseVideoView != null){
            return mReuseVideoView.getOdVideoView();
        }
        return null;
    }

    private Rect buildFromRect() {
        // For a 1080-pixel-wide screen, image mode gives a 1080x1440 rect (4:3 height) and
        // otherwise a 1080x1080 square, anchored at the top-left.
        return new Rect(0, 0, DisplayUtil.getScreenWidth(), isWlImageMode ? DisplayUtil.getScreenWidth() * 4 / 3 : DisplayUtil.getScreenWidth());
    }

    @Override
    public Rect getContentScreenRect() {
        return buildFromRect();
    }

    @Override
    public void setContentInitScreenLocation(Rect location) {
        // Does nothing unless replaceContainer was given a DragDismissLayout, which is also the
        // case for the next three methods.
        if (mDragDismissLayout != null){
            mDragDismissLayout.setTargetViewInitScreenLocation(location);
        }
    }

    @Override
    public void setDragPullListener(DragDismissLayout.PullListener listener) {
        if (mDragDismissLayout != null){
            mDragDismissLayout.setPullListener(listener);
        }
    }

    @Override
    public void startEnterAnimation() {
        if (mDragDismissLayout != null){
            mDragDismissLayout.startEnterAnimation();
        }
    }

    @Override
    public boolean startExitAnimation() {
        // Returns false when there is no drag layout to animate.
        if (mDragDismissLayout != null){
            return mDragDismissLayout.startExitAnimation();
        }
        return false;
    }

    @Override
    public boolean isVideoComponent() {
        return true;
    }

}
