/*
 * Shows SKU images as ViewPager pages, one per entry of loopMediaList. For each page,
 * instantiateItem inflates a DragDismissLayout and bindImageComponentData borrows the image
 * component for that index from the reuse manager, moves it into the page, loads the image and
 * hooks up the long-click and zoom callbacks. Call setReuseViewManager, the listener setters,
 * setHeaderContainerHeight and calculateMediaSize before pages are created, because binding reads
 * those fields at that moment. Without a reuse manager every page is added empty. getItemPosition
 * returns POSITION_NONE, so each notifyDataSetChanged rebuilds all pages.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuItem;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.adapter.LightOffPagerAdapter;
import com.alibaba.wireless.detail_ng.lightoff.bean.MediaItemBean;
import com.alibaba.wireless.detail_ng.lightoff.reuse.AbReuseComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffImageComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseImageView;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.photopicker.photoview.PhotoView;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SkuPagerAdapter extends PagerAdapter {

    private LightOffReuseViewsManager mReuseViewsManager;
    private DragDismissLayout.PullListener pullListener;
    private OnImageLongClickListener mLongClickListener;
    private OnImageScaleListener mImageScaleListener;
    private LightOffPagerAdapter.OnLightOffItemClickListener mItemClickListener;
    /**
     * Set from loopMediaList's size in the constructor only, so it does not follow later changes
     * to that list.
     */
    private int realCount = 0;
    private List<SkuItem> mMediaList;
    private List<SkuItem> loopMediaList;
    private int headerContainerHeight = 0;//头图容器的高度
    /**
     * Index of the page whose zoom changes are forwarded to mImageScaleListener; updated through
     * setCurrentPosition.
     */
    private int selectPosition;
    private int screenHeight = DisplayUtil.getScreenHeight();
    private int statusBarHeight = DisplayUtil.getStatusBarHeight();
    /**
     * Height of the image area; it stays 0 until calculateMediaSize runs with a positive header
     * height.
     */
    private int imageHeight = 0;

    private boolean isIswlImage = false;
    private final ImageService imageService = ServiceManager.get(ImageService.class);
    private Context mContext;

    public SkuPagerAdapter(List<SkuItem> mediaList, List<SkuItem> loopMediaList, Context mContext) {
        mMediaList = mediaList;
        this.loopMediaList = loopMediaList;
        this.mContext = mContext;
        if (loopMediaList != null) {
            realCount = loopMediaList.size();
        }
    }

    public void setReuseViewManager(LightOffReuseViewsManager mReuseViewsManager) {
        this.mReuseViewsManager = mReuseViewsManager;
    }

    public void setPullListener(DragDismissLayout.PullListener pullListener) {
        this.pullListener = pullListener;
    }

    public void setImageScaleListener(OnImageScaleListener imageScaleListener) {
        mImageScaleListener = imageScaleListener;
    }

    public void setImageLongClick(OnImageLongClickListener longClick) {
        mLongClickListener = longClick;
    }

    public void setItemClickListener(LightOffPagerAdapter.OnLightOffItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public void setHeaderContainerHeight(int headerContainerHeight) {
        this.headerContainerHeight = headerContainerHeight;
    }

    public void setIswlImage(boolean isWlImage) {
        isIswlImage = isWlImage;
    }

    public int getRealCount() {
        return realCount;
    }

    //先计算头部高度，再得到图片容器的高度。图片容器的上下间距都是各占总高度的2/9
    public void calculateMediaSize() {
        // Without a measured header height the spacing below cannot be computed, so imageHeight
        // keeps its old value.
        if (headerContainerHeight <= 0) {
            return;
        }
        // The image is square by default, or 3:4 portrait (width × 4/3) for the isIswlImage case.
        int height = DisplayUtil.getScreenWidth();
        if (isIswlImage) {
            height = DisplayUtil.getScreenWidth() * 4 / 3;
        }
        // Returns early only when the unclamped height equals the stored one, so a height that was
        // clamped last time is recomputed.
        if (height == imageHeight) {
            return;
        }
        imageHeight = height;
        // Integer arithmetic, e.g. screen 2340, status bar 80, header 200: 2340*4/9 = 1040, minus
        // 280 gives 760, so the cap is 1520 and a 1080-wide square image keeps height 1080.
        int marginPadding = screenHeight * 4 / 9 - statusBarHeight - headerContainerHeight;//上下间距各占总高度的2/9
        if (imageHeight > marginPadding * 2) {
            imageHeight = marginPadding * 2;//如果原生图片过宽，图片容器的高度等于上下间距的总和
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //这处很关键，拿到SkuItem在SkuList中的索引,再用索引对应的SkuItem去找对应的MediaItemView和图片数据
        int realIndex = position % loopMediaList.size();
        PageItem item = getItem(realIndex);
        DragDismissLayout view = (DragDismissLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.od_ng_item_media_show, container, false);
        bindImageComponentData(realIndex, view, item);
        // The page is added even when binding returned early, so destroyItem can always remove it.
        container.addView(view, 0);

        return view;
    }

    private void bindImageComponentData(int position, DragDismissLayout topView, PageItem item) {
        // Any missing piece leaves the inflated page without an image rather than failing.
        if (mReuseViewsManager == null || topView == null) {
            return;
        }
        LightOffImageComponent imageComponent = mReuseViewsManager.getImageComponent(position);
        if (imageComponent == null) {
            return;
        }
        ReuseImageView imageView = imageComponent.getImageView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.TOP;
        if (imageView == null) {
            return;
        }
        int bottomMargin = (DisplayUtil.getScreenHeight() - imageHeight) / 2;
        FrameLayout.LayoutParams imageParam = imageView.getLayoutParams() != null ? (FrameLayout.LayoutParams) imageView.getLayoutParams() : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Forces a zero bottom margin on the image view, whatever layout params it already
        // carried.
        imageParam.bottomMargin = 0;
        imageView.setLayoutParams(imageParam);
        // Moves the shared image component into this page's layout, passing this adapter's
        // hashCode and the item index along with the click listener.
        imageComponent.replaceContainer(hashCode(), topView, layoutParams, mItemClickListener, position);
        // Flags the item as shown in SKU light-off mode before loadImage receives it.
        item.skuLightOff = true;
        imageComponent.loadImage(item);
        imageComponent.setDragPullListener(pullListener);//图片下拉关闭动画效果
        //长按下载预览图
        imageView.setOnLongClickListener(mediaView -> {
            showDownloadMenu(mediaView, position);
            return true;
        });

        int wid = DisplayUtil.getScreenWidth();
        // Starts with a white backdrop of screen width by screen width behind the image.
        SizedBackgroundDrawable bgDrawable = new SizedBackgroundDrawable(Color.WHITE, wid, DisplayUtil.getScreenWidth());
        imageView.setBackground(bgDrawable);
        //缩放后的
        imageView.setOnMatrixChangeListener(rect -> {
            int rectH = (int) rect.height();
            int rectWid = (int) rect.width();
            if (rectH == imageHeight) {
                SizedBackgroundDrawable backgroundDrawable = new SizedBackgroundDrawable(Color.WHITE, wid, rectH);
                imageView.setBackground(backgroundDrawable);
            } else {
                int alpha = (int) ((rectH / (float) imageHeight) * wid);
                SizedBackgroundDrawable backgroundDrawable = new SizedBackgroundDrawable(Color.WHITE, alpha, rectH);
                imageView.setBackground(backgroundDrawable);
            }
            if (null != mImageScaleListener) {
                // Only the selected page reports zoom: scaleX is the displayed width over screen
                // width, and the last argument is the width-to-height ratio of the displayed rect.
                if (selectPosition == position) {
                    float scaleX = (rect.right - rect.left) / (float) DisplayUtil.getScreenWidth();
                    mImageScaleListener.onScale(rectH, Math.abs(scaleX), rectWid / (float) rectH);
                }
            }
        });


    }

    public void setCurrentPosition(int position) {
        this.selectPosition = position;
    }

    /**
     * Returns null for an out-of-range index; otherwise it casts the manager's component to the
     * caller's expected type unchecked, so a wrong type fails where the caller uses it.
     */
    public <F extends AbReuseComponent> F getComponent(int position) {
        F component = null;
        if (position > -1 && position < loopMediaList.size()) {
            component = (F) mReuseViewsManager.getCurComponent(position);
        }
        return component;
    }

    @Override
    public int getCount() {
        return loopMediaList == null ? 0 : loopMediaList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is its own view, so identity of view and object decides ownership.
        return view.equals(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void showDownloadMenu(View imageView, int imagePosition) {
        // Sends the pressed item's URL plus the URLs of every mMediaList entry whose mediaId is
        // empty to the long-click listener.
        String item = loopMediaList.get(imagePosition).mediaUrl;
        ArrayList<String> list = new ArrayList<>(mMediaList.size());
        for (MediaItemBean mediaItemBean : mMediaList) {
            if (TextUtils.isEmpty(mediaItemBean.mediaId)) {
                list.add(mediaItemBean.mediaUrl);
            }
        }

        if (mLongClickListener != null) {
            mLongClickListener.longClick(item, list);
        }
    }

    /**
     * Returns null for an index outside loopMediaList or when the list is null.
     */
    private PageItem getItem(int position) {
        if (loopMediaList != null && position >= 0 && position < loopMediaList.size()) {
            return loopMediaList.get(position);
        } else {
            return null;
        }
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as changed makes the pager destroy and re-instantiate pages on each
        // data change.
        return POSITION_NONE;
    }

    public interface OnImageTapListener {
        void onTap(PhotoView photoView, float x, float y, float scale);
    }

    public interface OnImageLongClickListener {
        void longClick(String item, ArrayList<String> imageList);
    }

    public interface OnImageScaleListener {
        /**
         * matrixHight is the displayed image height in pixels, scaleX the width relative to the
         * screen, ratioX the displayed width divided by height.
         */
        void onScale(int matrixHight, float scaleX, float ratioX);
    }
}
