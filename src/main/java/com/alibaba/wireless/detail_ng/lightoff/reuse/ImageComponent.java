/*
 * Moves one reusable image view between the main gallery and the light-off pages. Call
 * initComponent first, then checkImageViewInit to create the view from the configuration's
 * context, then attachImageView to size, load and click-wire it for the main gallery.
 * replaceContainer moves the view into a light-off page, turns on gesture dispatch and wires the
 * light-off click handler. restoreImageState moves it back into the container recorded for a
 * position, with the main layout, the main click handler and an optional slide-in. The drag
 * methods forward to the last DragDismissLayout used as a container and do nothing without one.
 */
package com.alibaba.wireless.detail_ng.lightoff.reuse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.components.bigimage.MainAdapter;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.adapter.LightOffPagerAdapter;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseImageView;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.wireless.detail_ng.utils.ImageUtil;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.HashMap;

/**
 * 普通图片组件
 */
public class ImageComponent extends AbReuseComponent {
    /**
     * Created by checkImageViewInit. attachImageView and the container methods use it without a
     * null check, so that call must come first.
     */
    private ReuseImageView reuseImageView;
    /**
     * Keeps only the first main layout built; later builds do not replace it.
     */
    private FrameLayout.LayoutParams mMainImageLayoutParams;
    /**
     * Set only when replaceContainer receives a DragDismissLayout parent.
     */
    private DragDismissLayout mDragDismissLayout;
    /**
     * Kept so restoreImageClickEvent can restore main-gallery clicks after light-off mode.
     */
    private MainAdapter.OnItemClickListener mMainClickListener;
    // 记录各位置对应的容器
    private HashMap<Integer, FrameLayout> containerMap = new HashMap<>();
    // 记录主图底部边距和图片自身高度,用来计算图片的位置
    private int blurHeight = 0;
    /**
     * Both are set on every getMainImageLayoutParams call. restoreImageState passes them back to
     * rebuild the same main layout.
     */
    private int imageHeight = 0;

    public static ImageComponent create() {
        return new ImageComponent();
    }

    /**
     * Creates the view only once and reads mReuseConfiguration.context, so initComponent must run
     * before it.
     */
    public void checkImageViewInit() {
        if (reuseImageView == null) {
            reuseImageView = new ReuseImageView(mReuseConfiguration.context);
        }
    }

    public void initComponent(ReuseConfiguration reuseConfiguration) {
        this.mReuseConfiguration = reuseConfiguration;
    }

    //Main组件的ImageView使用
    public void attachImageView(int position, boolean isWlImage, int bottomMargin, PageItem pageItem, MainAdapter.OnItemClickListener mOnItemClickListener, ImageService imageService) {
        // The image area is square at screen width. For a non-SKU item in the isWlImage mode it is
        // 4:3 tall and fit-centered on white, for example width 1080 gives 1080 * 4 / 3 = 1440.
        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenWidth();
        if (isWlImage && pageItem != null && !pageItem.isSku()) {
            height = width * 4 / 3;
            reuseImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            reuseImageView.setBackgroundColor(Color.WHITE);
        }
        // The first argument is the bottom margin and the second is the image height.
        reuseImageView.setLayoutParams(getMainImageLayoutParams(bottomMargin, height));
        setMainScale();
        if (pageItem != null) {
            ImageUtil.loadImage(reuseImageView, pageItem.mediaUrl, width, height, imageService);
        }
        // The click lambda captures position, and the listener is stored so it can be reattached
        // after light-off.
        this.mMainClickListener = mOnItemClickListener;
        reuseImageView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    /*设置主图的布局参数：有底部边距时铺满并留出边距，否则使用图片高度*/
    private FrameLayout.LayoutParams getMainImageLayoutParams(int height, int width) {
        FrameLayout.LayoutParams layoutParams = null;
        // The first parameter acts as the bottom margin and the second as the height. For example,
        // (120, 1440) gives full-size params with a bottom margin of 120, and (0, 1440) gives
        // params 1440 high at full width.
        if (height > 0) {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);

            layoutParams.bottomMargin = height;
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , width);
        }
        if (mMainImageLayoutParams == null) {
            mMainImageLayoutParams = layoutParams;
        }
        // Recorded whichever branch ran, so a restore repeats the same choice.
        blurHeight = height;
        imageHeight = width;
        return layoutParams;
    }

    /**
     * Turns off the attacher's touch dispatch, and setLightOffScale turns it back on. It does
     * nothing when the view or attacher is absent.
     */
    private void setMainScale() {
        if (reuseImageView == null) {
            return;
        }
        if (reuseImageView.getAttacher() != null) {
            //主图展示时，不接管手势
            reuseImageView.getAttacher().enableTouchDispatch = false;
        }
    }

    private void setLightOffScale() {
        if (reuseImageView == null) {
            return;
        }
        if (reuseImageView.getAttacher() != null) {
            //LightOff展示时，接管手势
            reuseImageView.getAttacher().enableTouchDispatch = true;
        }
    }

    //构建一个初始化图片后的矩形，用来作为展现动效的矩形
    private Rect buildFromRect() {
        // A non-zero imageHeight comes from the last main layout. At 0 the height is derived from
        // the configuration, which must then hold an item bean. With screen width 1080, a non-SKU
        // item in WL mode gives Rect(0, 0, 1080, 1440), and other cases give 1080 × 1080.
        int imageHeight = this.imageHeight;
        if (imageHeight == 0) {
            if (mReuseConfiguration.itemBean.isSku()) {
                imageHeight = DisplayUtil.getScreenWidth();
            } else if (mReuseConfiguration.isWlImageMode) {
                imageHeight = DisplayUtil.getScreenWidth() * 4 / 3;
            } else {
                imageHeight = DisplayUtil.getScreenWidth();
            }
        }
        return new Rect(0, 0, DisplayUtil.getScreenWidth(), imageHeight);
    }

    /**
     * 注册LightOff预加载容器
     */
    public void attachImageToContainer(int position, FrameLayout parent) {
        // A null parent returns early and records nothing.
        if (parent == null) {
            return;
        }
        containerMap.put(position, parent);
        // The view must leave its current parent first, because Android rejects adding a view that
        // already has a parent.
        ODUtils.removeFromParent(reuseImageView);
        // Clears any leftover offset from an interrupted slide-in animation.
        reuseImageView.setTranslationY(0);
        parent.addView(reuseImageView);
    }

    public void replaceContainer(int position, FrameLayout parent, FrameLayout.LayoutParams params, LightOffPagerAdapter.OnLightOffItemClickListener itemClickListener, int index) {
        if (parent == null) {
            return;
        }
        // Keeps the first container seen for the position, so a restore still returns the view
        // there.
        if (!containerMap.containsKey(position)) {
            containerMap.put(position, parent);
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // In light-off mode, clicks report the pager index to the light-off listener instead of
        // the main listener.
        replaceImageClickEvent(itemClickListener, index);
        setLightOffScale();
        ODUtils.removeFromParent(reuseImageView);
        parent.addView(reuseImageView, params);
        // A parent that is not a DragDismissLayout leaves the previous drag layout reference in
        // place.
        if (parent instanceof DragDismissLayout) {
            mDragDismissLayout = (DragDismissLayout) parent;
            mDragDismissLayout.setTargetView(reuseImageView);
        }
    }

    private void replaceImageClickEvent(LightOffPagerAdapter.OnLightOffItemClickListener itemClickListener, int pos) {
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
     * 恢复ImageView的状态
     */
    public void restoreImageState(int position, int pos, boolean skipAnimation) {
        // position picks the container and pos is the value later clicks report. If no container
        // is recorded, parent is null and the view stays where it is.
        FrameLayout parent = containerMap.get(position);
        if (reuseImageView != null) {
            // Rebuilds the main layout from the remembered margin and height.
            reuseImageView.setLayoutParams(getMainImageLayoutParams(blurHeight, imageHeight));
        }
        restoreImageClickEvent(pos);
        setMainScale();
        attachImageToContainer(position, parent);
        if (!skipAnimation) {
            startAnim(reuseImageView);
        }
    }

    private void restoreImageClickEvent(final int pos) {
        if (reuseImageView != null) {
            reuseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMainClickListener != null) {
                        mMainClickListener.onItemClick(pos);
                    }
                }
            });
        }
    }

    private void startAnim(View reuseImageView) {
        if (reuseImageView == null) {
            return;
        }
        // Slides the view up from 600 below its place to 0 over 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(reuseImageView, "translationY", 600, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(objectAnimator);
        animatorSet.start();
    }

    /**
     * Needs mReuseConfiguration and a non-null pageItem. The transparent background replaces the
     * white one set by attachImageView.
     */
    public void loadImage(PageItem pageItem) {
        if (reuseImageView == null) {
            return;
        }
        reuseImageView.setBackgroundColor(Color.TRANSPARENT);
        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenWidth();
        if (mReuseConfiguration.isWlImageMode && !pageItem.isSku()) {
            height = width * 4 / 3;
        }
        // 若TAG中存储的URL地址已经被改变，则不显示当前图片 否则 会导致多张图片叠加在一起
        if (reuseImageView.getTag() == null || reuseImageView.getTag().equals(pageItem.mediaUrl)) {
            ImageUtil.loadImage(reuseImageView, pageItem.mediaUrl, width, height, ServiceManager.get(ImageService.class));
        }
    }

    public ReuseImageView getImageView() {
        return reuseImageView;
    }

    /**
     * Returns true only when the configuration, its item bean and its context are all non-null.
     */
    private boolean checkIllegal(ReuseConfiguration reuseConfiguration) {
        return reuseConfiguration != null
                && reuseConfiguration.itemBean != null
                && reuseConfiguration.context != null;
    }

    @Override
    ComponentType getItemType() {
        return ComponentType.IMG;
    }

    @Override
    void destroy() {
        // containerMap becomes null, so later container or restore calls would throw. The instance
        // must not be used after destroy.
        reuseImageView = null;
        mDragDismissLayout = null;
        if (containerMap != null) {
            containerMap.clear();
        }
        containerMap = null;
    }

    @Override
    public void setContentInitScreenLocation(Rect rect) {
        // Each drag method below does nothing, or returns false, until replaceContainer has
        // received a DragDismissLayout.
        if (mDragDismissLayout != null) {
            mDragDismissLayout.setTargetViewInitScreenLocation(rect);
        }
    }

    @Override
    public void setDragPullListener(DragDismissLayout.PullListener listener) {
        if (mDragDismissLayout != null) {
            mDragDismissLayout.setPullListener(listener);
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
        return mDragDismissLayout != null && mDragDismissLayout.startExitAnimation();
    }

    /**
     * Gives the computed image rect anchored at (0, 0), not a measured position on screen.
     */
    @Override
    public Rect getContentScreenRect() {
        return buildFromRect();
    }
}
