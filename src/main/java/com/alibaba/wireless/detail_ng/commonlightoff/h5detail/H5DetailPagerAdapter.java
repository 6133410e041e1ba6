/*
 * Shows a list of page items as full-screen images in a ViewPager that loops when there are more
 * than two items. getCount inflates the page count, and instantiateItem maps each pager position
 * back onto the list with a modulo. For each page it inflates a drag-to-dismiss layout and moves a
 * reusable image component into it, taken from the reuse manager. That component then loads the
 * image and is wired to the click, drag, long-press download and zoom-scale listeners. The reuse
 * manager and listeners are read when a page is bound, so they must be set before pages are
 * instantiated.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.h5detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.adapter.LightOffPagerAdapter;
import com.alibaba.wireless.detail_ng.lightoff.bean.MediaItemBean;
import com.alibaba.wireless.detail_ng.lightoff.reuse.AbReuseComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffImageComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseImageView;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.wireless.detail_ng.utils.ImageDownloadMenu;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.photopicker.photoview.PhotoView;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class H5DetailPagerAdapter extends PagerAdapter {

    /**
     * Supplies the image component for each list position; while it is null,
     * bindImageComponentData returns early and pages show only the inflated layout.
     */
    private LightOffReuseViewsManager mReuseViewsManager;
    private OnImageScaleListener mImageScaleListener;
    private List<PageItem> mMediaList;
    /**
     * Snapshot of the list size taken in the constructor; it does not follow later changes to the
     * list.
     */
    private int realCount;
    /**
     * Stays 0 until setHeaderContainerHeight is called, and calculateMediaSize does nothing while
     * it is 0 or less.
     */
    private int headerContainerHeight;
    private int screenHeight;
    private int statusBarHeight;
    private int imageHeight;
    private Context mContext;
    private LightOffPagerAdapter.OnLightOffItemClickListener mItemClickListener;
    private DragDismissLayout.PullListener pullListener;
    /**
     * Selects the 4:3 height (width * 4 / 3) in calculateMediaSize instead of a square one.
     */
    private boolean isIswlImage = false;

    private final ImageService imageService = ServiceManager.get(ImageService.class);

    /**
     * A null list is accepted: realCount stays 0 and getCount returns 0, so the pager never asks
     * for items.
     */
    public H5DetailPagerAdapter(List<PageItem> mediaList, Context context) {
        this.realCount = 0;
        headerContainerHeight = 0;
        screenHeight = DisplayUtil.getScreenHeight();
        statusBarHeight = DisplayUtil.getStatusBarHeight();
        imageHeight = 0;
        mMediaList = mediaList;
        mContext = context;
        if (mMediaList != null) {
            realCount = mediaList.size();
        }
    }

    public void setReuseViewManager(LightOffReuseViewsManager reuseViewsManager) {
        mReuseViewsManager = reuseViewsManager;
    }

    public void setPullListener(DragDismissLayout.PullListener pullListener) {
        this.pullListener = pullListener;
    }

    public void setImageScaleListener(OnImageScaleListener listener) {
        mImageScaleListener = listener;
    }

    public void setItemClickListener(LightOffPagerAdapter.OnLightOffItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setHeaderContainerHeight(int height) {
        this.headerContainerHeight = height;
    }

    public void setIswlImage(boolean iswlImage) {
        isIswlImage = iswlImage;
    }

    public int getRealCount() {
        return this.realCount;
    }

    /**
     * Example: width 1080, screen 2340, status bar 80, header 100 gives a cap of 2 * (1040 - 80 -
     * 100) = 1720. A 4:3 height of 1440 is then kept, but with a header of 400 the cap becomes
     * 1120 and 1440 is cut to 1120.
     */
    public void calculateMediaSize() {
        if (this.headerContainerHeight <= 0) {
            return;
        }

        int height;
        if (isIswlImage) {
            height = DisplayUtil.getScreenWidth() * 4 / 3;
        } else {
            height = DisplayUtil.getScreenWidth();
        }
        // Compares the uncapped height with the stored value, so a stored capped value never
        // matches and is recomputed on every call.
        if (height == this.imageHeight) {
            return;
        }

        // 图片高度
        this.imageHeight = height;
        // 上限：屏幕高度的4/9减去状态栏和头部容器高度，再乘以2
        int tapHeight = 2 * (this.screenHeight * 4 / 9 - this.statusBarHeight - this.headerContainerHeight);
        // 图片高度超过上限时取上限
        if (height > tapHeight) {
            this.imageHeight = tapHeight;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager position wraps onto the list, e.g. 3 items, position 151 gives 151 % 3 = 1.
        int realPosition = position % mMediaList.size();
        DragDismissLayout item = null;
        item = (DragDismissLayout) LayoutInflater.from(container.getContext()).inflate(
                R.layout.od_ng_item_media_show, container, false);
        bindImageComponentData(realPosition, item, getItem(realPosition));
        container.addView(item, 0);
        return item;
    }

    /**
     * Binds by real list position, so every looped copy of an item asks the reuse manager for the
     * same component; item may be null when getItem finds no entry.
     */
    private void bindImageComponentData(int position, DragDismissLayout container, PageItem item) {
        if (mReuseViewsManager == null || container == null) {
            return;
        }
        LightOffImageComponent component = mReuseViewsManager.getImageComponent(position);
        if (component == null) {
            return;
        }
        ReuseImageView imageView = component.getImageView();
        // Parameters for placing the component inside the page container: fill the page, aligned
        // to the top.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        if (imageView == null) {
            return;
        }
        int itemMarginTop = (DisplayUtil.getScreenHeight() - imageHeight) / 2;

        FrameLayout.LayoutParams imageViewLayoutParams = null;
        if (imageView.getLayoutParams() != null) {
            imageViewLayoutParams = ((FrameLayout.LayoutParams)imageView.getLayoutParams());
        } else {
            imageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        // Clears any bottom margin the reused view carries, creating match-parent params when the
        // view has none.
        imageViewLayoutParams.bottomMargin = 0;
        imageView.setLayoutParams(imageViewLayoutParams);

        // The adapter's hashCode is passed as the owner key while the component is moved into this
        // page's container.
        component.replaceContainer(this.hashCode(), container, layoutParams, mItemClickListener, position);
        component.loadImage(item);
        component.setDragPullListener(pullListener);
        // Long press opens the download menu for the real position and consumes the event.
        imageView.setOnLongClickListener(v -> {
            showDownloadMenu(v, position);
            return true;
        });
        imageView.setOnMatrixChangeListener(rect -> {
            // Scale is the displayed image width over the screen width, e.g. a 2160-wide rect on a
            // 1080 screen reports 2.0.
            float scale = Math.abs((rect.right - rect.left) / DisplayUtil.getScreenWidth());
            Log.d("LightOffPagerAdapter", "setOnMatrixChangeListener: "  + scale);
            if (mImageScaleListener != null) {
                mImageScaleListener.onScale(scale);
            }
        });
    }

    /**
     * Bounds are checked against the list size, so callers pass a real position, not a looped
     * pager position. The unchecked cast means a wrong F only fails where the caller uses the
     * result.
     */
    public <F extends AbReuseComponent> F getComponent(int position) {
        if (position <= -1 || position >= mMediaList.size()) {
            return null;
        }
        return (F)mReuseViewsManager.getCurComponent(position);
    }

    @Override
    public int getCount() {
        if (mMediaList == null) {
            return 0;
        }
        // Two or fewer items are not looped; more items are repeated 100 times to allow long
        // swiping, e.g. 5 items give 500 pages.
        return mMediaList.size() <= 2 ? mMediaList.size() : mMediaList.size() * 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-create all
        // visible pages.
        return POSITION_NONE;
    }

    public interface OnImageTapListener {
        void onTap(PhotoView view, float x, float y, float deltaScale);
    }

    /**
     * The pressed item's URL is always passed, but the list handed to the menu holds only items
     * whose mediaId is empty.
     */
    private void showDownloadMenu(View v, int position) {
        String url = mMediaList.get(position).mediaUrl;
        ArrayList<String> images = new ArrayList<>(mMediaList.size());
        for (MediaItemBean item : mMediaList) {
            if (TextUtils.isEmpty(item.mediaId)) {
                images.add(item.mediaUrl);
            }
        }
        ImageDownloadMenu.INSTANCE.showDownloadMenu(mContext, v, url, images, true);
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    private PageItem getItem(int position) {
        if (mMediaList != null && position >= 0 && position < mMediaList.size()) {
            return mMediaList.get(position);
        }
        return null;
    }

    public interface OnImageScaleListener {
        void onScale(float scale);
    }
}
