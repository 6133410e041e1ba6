/*
 * Shows review media as full-screen image pages in a ViewPager, with one page per ReviewsItem. For
 * each page it inflates a drag-dismiss layout, takes the reusable image component for that
 * position from the reuse manager, moves that component into the page and loads the item's image.
 * The reuse manager and the listeners are set through setters and read when pages are built, so
 * they should be set before the pager asks for pages. reviewsPosition limits scale callbacks to
 * one page, and a long press opens a download menu. Because getItemPosition returns POSITION_NONE,
 * every data change rebuilds all pages.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.reviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ReviewsPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ReviewsItem> mMediaList;
    private LightOffReuseViewsManager mReuseViewsManager;
    private OnImageScaleListener mImageScaleListener;
    private OnImageTapListener mImageTapListener;
    private LightOffPagerAdapter.OnLightOffItemClickListener mItemClickListener;
    private int headerContainerHeight = 0;
    /**
     * Screen metrics are read once, when the adapter is built, and reused by calculateMediaSize.
     */
    private int screenHeight = DisplayUtil.getScreenHeight();
    private int statusBarHeight = DisplayUtil.getStatusBarHeight();
    private int imageHeight = 0;


    private boolean showVideoAnim = true;

    /**
     * When true, calculateMediaSize uses a 4:3 portrait height instead of a square one.
     */
    private boolean isIswlImage = false;
    private final ImageService imageService = ServiceManager.get(ImageService.class);

    /**
     * Appends to the held list rather than replacing it, and does nothing if the list is null. The
     * constructor keeps the caller's list reference, so the caller's list grows too.
     */
    public void notifyItemChanged(List<ReviewsItem> mediaList) {
        if (this.mMediaList != null) {
            this.mMediaList.addAll(mediaList);
            notifyDataSetChanged();
        }
    }

    public ReviewsPagerAdapter(List<ReviewsItem> mediaList, Context context) {
        this.mMediaList = mediaList;
        this.mContext = context;
        showVideoAnim = true;
    }


    public void setReuseViewManager(LightOffReuseViewsManager reuseViewsManager) {
        this.mReuseViewsManager = reuseViewsManager;
    }

    public void setImageScaleListener(OnImageScaleListener listener) {
        this.mImageScaleListener = listener;
    }

    public void setImageTapListener(OnImageTapListener listener) {
        this.mImageTapListener = listener;
    }

    public void setItemClickListener(LightOffPagerAdapter.OnLightOffItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setHeaderContainerHeight(int height) {
        this.headerContainerHeight = height;
    }

    public void setIswlImage(boolean isIswlImage) {
        this.isIswlImage = isIswlImage;
    }


    /**
     * Leaves imageHeight unchanged until a positive header height has been set. Example: width
     * 1080, height 2400, status bar 80 and header 500 give h = 9600/9 - 80 - 500 = 486. The cap is
     * then 972, so the square 1080 is cut to 972.
     */
    public void calculateMediaSize() {
        if (headerContainerHeight <= 0) {
            return;
        }
        int newHeight;
        if (isIswlImage) {
            //显示全图图片高度按照 4：3 比例显示
            newHeight = (DisplayUtil.getScreenWidth() * 4) / 3;
        } else {
            newHeight = DisplayUtil.getScreenWidth();
        }
        // h is four ninths of the screen height, less the status bar and header. The image may be
        // at most twice that.
        int h = ((screenHeight * 4) / 9) - statusBarHeight - headerContainerHeight;
        if (newHeight > h * 2) {
            newHeight = h * 2;
        }
        if (newHeight == imageHeight) {
            return;
        }
        imageHeight = newHeight;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout root is cast to DragDismissLayout, so the layout must keep that root type.
        // Each page is added at index 0 and returned as its own page key.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.od_ng_item_media_show, container, false);
        bindImageComponentData(position, (DragDismissLayout) itemView, mMediaList.get(position));
        container.addView(itemView, 0);
        return itemView;
    }

    private void bindImageComponentData(int position, DragDismissLayout itemView, PageItem mediaItem) {
        // When the manager or component is missing, the page is still added but nothing is bound,
        // so it shows no image.
        if (mReuseViewsManager == null || itemView == null) {
            return;
        }
        final LightOffImageComponent imageComponent = mReuseViewsManager.getImageComponent(position);
        if (imageComponent == null) {
            return;
        }
        final ReuseImageView netImageView = imageComponent.getImageView();
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.TOP;
        if (netImageView == null) {
            return;
        }
        int paddingTop = (DisplayUtil.getScreenHeight() - imageHeight) / 2;
        final FrameLayout.LayoutParams itemParams = netImageView.getLayoutParams() != null ? (FrameLayout.LayoutParams) netImageView.getLayoutParams() : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemParams.bottomMargin = 0;
        netImageView.setLayoutParams(itemParams);
        // The shared component is moved into this page with top-aligned, full-size params, this
        // adapter's hashCode, the click listener and the position.
        imageComponent.replaceContainer(hashCode(), itemView, imageParams, mItemClickListener, position);
        // The review flag is set before loadImage so that loading sees the item in its review
        // state.
        mediaItem.reviewsLightOff = true;
        imageComponent.loadImage(mediaItem);

        //长按保存图片事件
        netImageView.setOnLongClickListener(view -> {
            showDownloadMenu(view, position);
            return true;
        });

        netImageView.setOnMatrixChangeListener(rect -> {
            // Scale is the displayed width over the screen width; for example, a rect 2160 wide on
            // a 1080 screen gives 2.0.
            float scale = Math.abs((rect.right - rect.left) / (float) DisplayUtil.getScreenWidth());
            // Matrix changes on pages other than the one set as reviewsPosition are ignored.
            if (mImageScaleListener != null && reviewsPosition == position) {
                Log.d("LightOffPagerAdapter", "setOnMatrixChangeListener: " + scale);
                mImageScaleListener.onScale(scale);
            }
        });
    }

    /**
     * Set by the caller to the page it treats as current; it defaults to 0.
     */
    private int reviewsPosition;

    public void setReviewsPosition(int reviewsPosition) {
        this.reviewsPosition = reviewsPosition;
    }

    @Nullable
    public <F extends AbReuseComponent> F getComponent(int position) {
        // Returns null for positions outside the list. Otherwise the result is cast unchecked to
        // the caller's type, so a wrong type fails where it is used.
        if (position <= -1 || position >= mMediaList.size()) {
            return null;
        }
        return (F) mReuseViewsManager.getCurComponent(position);
    }


    @Override
    public int getCount() {
        return mMediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view, as returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void showDownloadMenu(View v, int position) {
        String imageUrl = mMediaList.get(position).mediaUrl;
        ArrayList<String> mImageUrls = new ArrayList<>(mMediaList.size());

        // Only items with an empty mediaId go into the menu's URL list. The pressed URL is passed
        // on its own, even if that item has a mediaId.
        for (MediaItemBean imageItemBean : mMediaList) {
            if (!TextUtils.isEmpty(imageItemBean.mediaId)) {
                continue;
            }
            mImageUrls.add(imageItemBean.mediaUrl);
        }
        ImageDownloadMenu.INSTANCE.showDownloadMenu(
                mContext,
                v,
                imageUrl,
                mImageUrls,
                true,
                false
        );
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and rebuilds all pages
        // rather than keeping existing ones.
        return PagerAdapter.POSITION_NONE;
    }


    /**
     * 图片单点事件回调
     */
    public interface OnImageTapListener {
        void onTap(PhotoView view, float x, float y, float percentage);
    }

    /**
     * 图片放大回调
     */
    public interface OnImageScaleListener {
        void onScale(float percentage);
    }

}
