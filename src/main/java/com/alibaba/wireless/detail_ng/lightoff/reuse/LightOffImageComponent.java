/*
 * Shows one image inside a light-off page. It uses the same lazily created view, per-position
 * container map, gesture switch and drag forwarding as ImageComponent, but has no main-gallery
 * attach or restore. Call initComponent, then checkImageViewInit, then replaceContainer and
 * loadImage. loadImage also picks a scale type from the page item's SKU and review flags.
 * hasRegisteredPullListener reports whether the current drag layout already holds a pull listener.
 */
package com.alibaba.wireless.detail_ng.lightoff.reuse;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceManager;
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
 * LightOff媒体图片组件
 */
public class LightOffImageComponent extends AbReuseComponent {
    /**
     * Created by checkImageViewInit. replaceContainer adds it without a null check, so that call
     * must come first.
     */
    private ReuseImageView reuseImageView;
    private FrameLayout.LayoutParams mMainImageLayoutParams;
    private DragDismissLayout mDragDismissLayout;
    // 记录各位置对应的容器
    private HashMap<Integer, FrameLayout> containerMap = new HashMap<>();
    private int imageHeight = 0;

    public static LightOffImageComponent create() {
        return new LightOffImageComponent();
    }

    /**
     * Reads mReuseConfiguration.context, so initComponent must run before it.
     */
    public void checkImageViewInit() {
        if (reuseImageView == null) {
            reuseImageView = new ReuseImageView(mReuseConfiguration.context);
        }
    }

    public void initComponent(ReuseConfiguration reuseConfiguration) {
        this.mReuseConfiguration = reuseConfiguration;
    }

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
        // imageHeight is never assigned in this class, so the height always comes from the
        // configuration. With screen width 1080, a SKU item gives 1080, WL mode gives 1440, and
        // any other item gives 1080.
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

    public void replaceContainer(int position, FrameLayout parent, FrameLayout.LayoutParams params, LightOffPagerAdapter.OnLightOffItemClickListener itemClickListener, int pos) {
        if (parent == null) {
            return;
        }
        // Keeps the first container recorded for a position and ignores later ones.
        if (!containerMap.containsKey(position)) {
            containerMap.put(position, parent);
        }
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Clicks report pos to the light-off listener, which is called without a null check.
        replaceImageClickEvent(itemClickListener, pos);
        // Turns on the attacher's touch dispatch so the image handles gestures in light-off mode.
        setLightOffScale();
        // Detaches the view first, because a view that still has a parent cannot be added again.
        ODUtils.removeFromParent(reuseImageView);
        parent.addView(reuseImageView, params);
        // Only a DragDismissLayout parent becomes the drag target. Otherwise the previous one
        // stays.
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
     * Needs mReuseConfiguration and a non-null pageItem. A non-SKU item in WL mode is loaded at
     * 4:3, for example 1080 by 1440.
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
        // If both flags are set, CENTER_CROP wins because it is applied second. With neither flag
        // set, the current scale type is kept.
        if (pageItem.skuLightOff) reuseImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (pageItem.reviewsLightOff) reuseImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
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
        // containerMap becomes null, so replaceContainer would throw afterwards. The instance must
        // not be reused.
        reuseImageView = null;
        mDragDismissLayout = null;
        if (containerMap != null) {
            containerMap.clear();
        }
        containerMap = null;
    }

    @Override
    public void setContentInitScreenLocation(Rect rect) {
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

    /**
     * True only when a drag layout is attached and setDragPullListener has given it a non-null
     * listener.
     */
    @Override
    public boolean hasRegisteredPullListener() {
        return mDragDismissLayout != null && null != mDragDismissLayout.getPullListener();
    }

    @Override
    public void startEnterAnimation() {
        if (mDragDismissLayout != null) {
            mDragDismissLayout.startEnterAnimation();
        }
    }

    /**
     * Returns false when no drag layout is attached. Otherwise it returns the layout's own result.
     */
    @Override
    public boolean startExitAnimation() {
        return mDragDismissLayout != null && mDragDismissLayout.startExitAnimation();
    }

    /**
     * Gives the derived rect anchored at (0, 0), not a measured position on screen.
     */
    @Override
    public Rect getContentScreenRect() {
        return buildFromRect();
    }
}
