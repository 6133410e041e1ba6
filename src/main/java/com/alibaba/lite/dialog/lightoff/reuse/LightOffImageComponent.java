/*
 * Holds one reusable image view for the light-off pager and moves it into the container given for
 * each page. A manager calls initComponent and then checkImageViewInit before loadImage or
 * replaceContainer. replaceContainer turns touch dispatch on, binds clicks and captures a
 * DragDismissLayout container; the drag, pull-listener and animation methods then delegate to that
 * layout. The screen rect is built from the screen width, because no height is ever saved here.
 */
package com.alibaba.lite.dialog.lightoff.reuse;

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

public class LightOffImageComponent extends AbReuseComponent {
    private ReuseImageView reuseImageView;
    /**
     * Container per position; only the first container given for a position is kept.
     */
    private HashMap<Integer, FrameLayout> containerMap = new HashMap<>();
    private FrameLayout.LayoutParams mMainImageLayoutParams;
    private int imageHeight = 0;

    private DragDismissLayout mDragDismissLayout;

    public static LightOffImageComponent create() {
        return new LightOffImageComponent();
    }

    /**
     * Lazy creation; initComponent must run first to supply the context.
     */
    public void checkImageViewInit(){
        if (reuseImageView == null) {
            reuseImageView = new ReuseImageView(mReuseConfiguration.context);
        }
    }

    public void initComponent(ReuseConfiguration configuration) {
        this.mReuseConfiguration = configuration;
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
     * imageHeight stays 0 in this class, so the rect is always based on screen width: a 1080 px
     * screen gives 0,0,1080,1440 in wl mode, else 0,0,1080,1080.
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
     * Detaches the view from its old parent before adding it, since a View may have only one
     * parent; params default to filling the container. A container that is not a DragDismissLayout
     * leaves any earlier drag layout as the target.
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
     * The listener captures pos; a later call replaces it, and itemClickListener must be non-null
     * at click time.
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
     * The image is a screen-width square, or 4:3 tall in wl mode (1080 wide gives 1440 high). A
     * load is issued only when the view has no tag or its tag differs from the item's URL, so a
     * tag matching the URL skips the request.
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

        if (reuseImageView.getTag() == null || !reuseImageView.getTag().equals(item.mediaUrl)) {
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
     * Clears all references; afterwards containerMap is null, so replaceContainer must not be
     * called again.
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
     * Drag calls here reach the view only through a DragDismissLayout captured by
     * replaceContainer; without one they do nothing and startExitAnimation returns false.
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

    /**
     * True only once a drag layout exists and has a pull listener set.
     */
    @Override
    public boolean hasRegisteredPullListener() {
        return mDragDismissLayout != null && mDragDismissLayout.getPullListener() != null;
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

    @Override
    public Rect getContentScreenRect() {
        return buildFromRect();
    }
}
