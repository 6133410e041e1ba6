/*
 * Owns one reusable image view for a page item and moves it between pager containers. A manager
 * creates it, calls initComponent, and then calls checkImageViewInit before any load or container
 * call. replaceContainer puts the view into a light-off container, turns touch dispatch on and
 * captures any DragDismissLayout, which the drag and animation methods then act through.
 * restoreImageState moves the view back to the container recorded for its position, turns touch
 * dispatch off and can slide the view in. Saved sizes feed the screen rect reported for
 * transitions.
 */
package com.alibaba.lite.dialog.lightoff.reuse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lite.dialog.lightoff.adapter.LightOffPagerAdapter;
import com.alibaba.lite.dialog.lightoff.bean.PageItem;
import com.alibaba.lite.dialog.lightoff.utils.ImageUtil;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.lite.dialog.lightoff.widget.ReuseImageView;
import com.alibaba.lite.dialog.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.lite.dialog.lightoff.widget.photo.PhotoViewAttacher;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.HashMap;

public class ImageComponent extends AbReuseComponent {
    private ReuseImageView reuseImageView;
    /**
     * Container per pager position; replaceContainer keeps the first one recorded for a position,
     * while attachImageToContainer overwrites it.
     */
    private HashMap<Integer, FrameLayout> containerMap = new HashMap<>();
    private FrameLayout.LayoutParams mMainImageLayoutParams;
    /**
     * Bottom margin and height from the last layout-params build, reused by restoreImageState;
     * both stay zero until then.
     */
    private int blurHeight = 0;
    private int imageHeight = 0;

    private DragDismissLayout mDragDismissLayout;

    public static ImageComponent create() {
        return new ImageComponent();
    }

    /**
     * Lazily creates the view; initComponent must run first because the context comes from
     * mReuseConfiguration.
     */
    public void checkImageViewInit(){
        if (reuseImageView == null) {
            reuseImageView = new ReuseImageView(mReuseConfiguration.context);
        }
    }

    public void initComponent(ReuseConfiguration configuration) {
        this.mReuseConfiguration = configuration;
    }

    /**
     * A positive bottom margin gives a full-size image inset from the bottom; otherwise the image
     * is full width with a fixed height, e.g. (0, 1080) gives MATCH_PARENT x 1080. Only the first
     * result is kept in mMainImageLayoutParams, but the margin and height are saved on every call.
     */
    private FrameLayout.LayoutParams getMainImageLayoutParams(int bottomMargin, int imageHeight) {
        FrameLayout.LayoutParams imageLayoutParams;
        if (bottomMargin > 0) {
            imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageLayoutParams.bottomMargin = bottomMargin;
        } else {
            imageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        }
        if (mMainImageLayoutParams == null) {
            mMainImageLayoutParams = imageLayoutParams;
        }
        //save
        blurHeight = bottomMargin;
        this.imageHeight = imageHeight;
        return imageLayoutParams;
    }

    private void setMainScale() {
        if (reuseImageView == null) return;
        PhotoViewAttacher attacher = reuseImageView.getAttacher();
        if (attacher != null) {
            attacher.enableTouchDispatch = false;
        }
    }

    private void setLightOffScale() {
        if (reuseImageView == null) return;
        PhotoViewAttacher attacher = reuseImageView.getAttacher();
        if (attacher != null) {
            attacher.enableTouchDispatch = true;
        }
    }

    /**
     * Falls back to a screen-width box when no height was saved: on a 1080 px wide screen, wl mode
     * gives 0,0,1080,1440 and otherwise 0,0,1080,1080.
     */
    private Rect buildFromRect() {
        int imageHeight = this.imageHeight;
        if (imageHeight == 0) {
            if (mReuseConfiguration.isWlImageMode) {
                imageHeight = DisplayUtil.getScreenWidth()*4/3;
            } else {
                imageHeight = DisplayUtil.getScreenWidth();
            }
        }
        return new Rect(0, 0, DisplayUtil.getScreenWidth(), imageHeight);
    }

    /**
     * The view is detached first because a View may have only one parent; translation is reset in
     * case a slide-in left it offset.
     */
    public void attachImageToContainer(int currentItem, FrameLayout container) {
        if (container == null) {
            return;
        }
        containerMap.put(currentItem, container);
        ODUtils.removeFromParent(reuseImageView);
        reuseImageView.setTranslationY(0);
        container.addView(reuseImageView);
    }

    /**
     * Records the container only if the position has none yet and defaults params to fill the
     * parent. It then rebinds the click to pos and turns touch dispatch on before moving the view
     * in. A DragDismissLayout container becomes the drag target; any other container leaves the
     * earlier drag layout in place.
     */
    public void replaceContainer(int currentItem, FrameLayout container, FrameLayout.LayoutParams params, LightOffPagerAdapter.OnLightOffItemClickListener itemClickListener, int pos) {
        if (container == null) {
            return;
        }
        if (!containerMap.containsKey(currentItem)) {
            containerMap.put(currentItem, container);
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        replaceImageClickEvent(itemClickListener, pos);
        setLightOffScale();
        ODUtils.removeFromParent(reuseImageView);
        container.addView(reuseImageView, params);
        if (container instanceof DragDismissLayout) {
            mDragDismissLayout = (DragDismissLayout) container;
            mDragDismissLayout.setTargetView(reuseImageView);
        }
    }

    /**
     * Each call replaces the previous listener; itemClickListener must be non-null when a click
     * arrives.
     */
    private void replaceImageClickEvent(final LightOffPagerAdapter.OnLightOffItemClickListener itemClickListener, final int pos) {
        if (reuseImageView != null) {
            reuseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(pos);
                }
            });
        }
    }

    /**
     * Reapplies the saved sizes, turns touch dispatch off and reattaches the view to the container
     * stored for position; pages that are not current slide in.
     */
    public void restoreImageState(int position, int itemType, boolean isCurrent) {
        FrameLayout container = containerMap.get(position);
        ReuseImageView reuseImageView = this.reuseImageView;
        if (reuseImageView != null) {
            reuseImageView.setLayoutParams(getMainImageLayoutParams(blurHeight,imageHeight));
        }
        setMainScale();
        attachImageToContainer(position, container);
        if (!isCurrent) {
            startAnim(reuseImageView);
        }
    }

    private void startAnim(View targetView) {
        if (targetView == null) return;
        // Slides the view up from 600 px below its place to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", 600, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L);
        animatorSet.playTogether(animator);
        animatorSet.start();
    }

    /**
     * Requests a screen-width image sized like the buildFromRect fallback: 1080 x 1080, or 1080 x
     * 1440 in wl mode.
     */
    public void loadImage(PageItem item) {
        if (reuseImageView == null) {
            return;
        }
        reuseImageView.setBackgroundColor(Color.TRANSPARENT);
        //加载useImage
        int imageWidth = DisplayUtil.getScreenWidth();
        int imageHeight = DisplayUtil.getScreenWidth();
        if (mReuseConfiguration.isWlImageMode) {
            imageHeight = imageWidth*4/3;
        }

        if (reuseImageView.getTag() == null || reuseImageView.getTag().equals(item.mediaUrl)) {
            ImageUtil.loadImage(reuseImageView, item.mediaUrl, imageWidth, imageHeight, ServiceManager.get(ImageService.class));
        }
    }

    public ReuseImageView getImageView() {
        return reuseImageView;
    }

    private boolean checkIllegal(ReuseConfiguration config) {
        return config != null && config.itemBean != null && config.context != null;
    }

    @Override
    ComponentType getItemType() {
        return ComponentType.IMG;
    }

    /**
     * Drops the view, drag layout and map; the component must not be attached or replaced
     * afterwards because containerMap becomes null.
     */
    @Override
    void destroy() {
        reuseImageView = null;
        mDragDismissLayout = null;
        if (containerMap != null) {
            containerMap.clear();
        }
        containerMap = null;
    }

    /**
     * These drag and animation calls work only once replaceContainer has captured a
     * DragDismissLayout; before that they do nothing, and startExitAnimation returns false.
     */
    @Override
    public void setContentInitScreenLocation(Rect rect) {
        if (mDragDismissLayout != null) {
            mDragDismissLayout.setTargetViewInitScreenLocation(rect);
        }
    }

    @Override
    public void setDragPullListener(DragDismissLayout.PullListener pullListener) {
        if (mDragDismissLayout != null) {
            mDragDismissLayout.setPullListener(pullListener);
        }
    }

    @Override
    public void startEnterAnimation() {
        if (mDragDismissLayout != null) {
            mDragDismissLayout.startEnterAnimation();
        }
    }

    @Override
    public boolean startExitAnimation() {
        if (mDragDismissLayout != null) {
            return mDragDismissLayout.startExitAnimation();
        }
        return false;
    }

    /**
     * Returns the buildFromRect result, which uses the saved height when it is non-zero.
     */
    @Override
    public Rect getContentScreenRect() {
        return buildFromRect();
    }
}
