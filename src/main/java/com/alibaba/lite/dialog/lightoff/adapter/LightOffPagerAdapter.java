/*
 * A ViewPager adapter for a full-screen viewer: each page is a freshly inflated DragDismissLayout,
 * and pages whose item has no mediaId get an image component from the reuse views manager, which
 * is moved into that layout, loaded and sized. calculateMediaSize turns the header height and
 * screen size into the shared imageHeight that later binds read, so setHeaderContainerHeight with
 * a positive value and then calculateMediaSize must run before pages are instantiated. Otherwise
 * imageHeight stays 0. Only the first successful bind plays a slide-in animation. Zoom changes on
 * each bound image are reported as a width ratio to the scale listener.
 */
package com.alibaba.lite.dialog.lightoff.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;
import com.alibaba.lite.dialog.lightoff.bean.PageItem;
import com.alibaba.lite.dialog.lightoff.reuse.AbReuseComponent;
import com.alibaba.lite.dialog.lightoff.reuse.LightOffImageComponent;
import com.alibaba.lite.dialog.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.lite.dialog.lightoff.widget.ReuseImageView;
import com.alibaba.lite.dialog.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.photopicker.photoview.PhotoView;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.List;

public class LightOffPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<PageItem> mMediaList;
    /**
     * Latest header height from setHeaderContainerHeight; the next field keeps the height the
     * current image size was computed from, so an unchanged header skips recalculation.
     */
    private int headerContainerHeight = 0;
    private int lastHeaderContainerHeight = 0;
    /**
     * Screen and status bar heights are read once when the adapter is built, while screen width is
     * re-read on every calculation.
     */
    private int screenHeight = DisplayUtil.getScreenHeight();
    private int statusBarHeight = DisplayUtil.getStatusBarHeight();

    /**
     * Stays 0 until calculateMediaSize runs with a positive header height.
     */
    private int imageHeight = 0;
    private int imageWidth = DisplayUtil.getScreenWidth();
    private int translateY = 0;
    private int currentPosition = -1;
    private boolean showVideoAnim = true;
    /**
     * Cleared at the end of the first bind that reaches a non-null image view, so later pages
     * appear without the entry slide.
     */
    private boolean isFirstIn = true;
    private boolean isIswlImage = false;

    private LightOffPagerAdapter.OnLightOffItemClickListener mItemClickListener;
    private final ImageService imageService = ServiceManager.get(ImageService.class);
    private LightOffReuseViewsManager mReuseViewsManager;

    private LightOffPagerAdapter.OnImageScaleListener mImageScaleListener;
    private LightOffPagerAdapter.OnImageTapListener mImageTapListener;

    public LightOffPagerAdapter(List<PageItem> mediaList, Context scope) {
        this.mMediaList = mediaList;
        this.mContext = scope;
        this.showVideoAnim = true;
    }

    public void setReuseViewManager(LightOffReuseViewsManager reuseViewManager) {
        mReuseViewsManager = reuseViewManager;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.currentPosition = mCurrentPosition;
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

    /**
     * Only stores the value; calculateMediaSize must be called afterwards for it to affect page
     * sizes.
     */
    public void setHeaderContainerHeight(int height) {
        this.headerContainerHeight = height;
    }

    public void setIswlImage(boolean iswlImage) {
        isIswlImage = iswlImage;
    }


    //计算图片的大小
    public void calculateMediaSize() {
        //此时还没有获取到头部高度，不重新计算，避免计算错误
        if (headerContainerHeight <= 0) {
            return;
        }

        // Taller 3:4 height when the flag is set, e.g. a 1080 px wide screen gives 1440, otherwise
        // a square 1080.
        int mImageHeight = isIswlImage ? DisplayUtil.getScreenWidth() * 4 / 3 : DisplayUtil.getScreenWidth();
        //如果没变直接返回
        if (this.imageHeight == mImageHeight && this.lastHeaderContainerHeight == headerContainerHeight) {
            return;
        }

        this.imageHeight = mImageHeight;
        this.imageWidth = DisplayUtil.getScreenWidth();
        this.lastHeaderContainerHeight = headerContainerHeight;

        //图片中心位置：屏幕高度的 4/9
        int halfTranslateY = screenHeight * 4 / 9;
        //上半部分高度
        int topSectionHeight = halfTranslateY - statusBarHeight;
        //减去头部的高度
        int heightChangeNeeded = topSectionHeight - headerContainerHeight;
        // The image is centred on halfTranslateY, so the room above that centre limits half the
        // image height and is doubled here.
        int heightChangeNeeded2MatchScreen = heightChangeNeeded * 2;
        //图片超出可用高度时缩小图片
        if (this.imageHeight > heightChangeNeeded2MatchScreen) {
            this.imageHeight = heightChangeNeeded2MatchScreen;
            this.imageWidth = isIswlImage ? heightChangeNeeded * 6 / 4 : heightChangeNeeded2MatchScreen;
        }
        if (headerContainerHeight > 0) {
            // Top offset that centres the image on the 4/9 line, e.g. 1040 - 1320 / 2 = 380.
            this.translateY = halfTranslateY - this.imageHeight / 2;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DragDismissLayout layout = (DragDismissLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.next_dialog_light_off_item_media_show, container, false);
        PageItem media = mMediaList.get(position);
        //没有 mediaId 时按图片绑定
        if (TextUtils.isEmpty(media.mediaId)) {
            bindImageComponentData(position, layout, media);
        }
        // Index 0 places the new page beneath views already in the container.
        container.addView(layout, 0);
        return layout;
    }


    private void bindImageComponentData(int position, DragDismissLayout layout, PageItem media) {
        if (mReuseViewsManager == null || layout == null) {
            return;
        }
        // The manager hands out one component per position. Nothing is bound when it has none.
        LightOffImageComponent imageComponent = mReuseViewsManager.getImageComponent(position);
        if (imageComponent == null) {
            return;
        }
        ReuseImageView imageView = imageComponent.getImageView();
        // Gravity TOP params used by replaceContainer to attach the component to this page's
        // layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        if (imageView == null) {
            return;
        }
        int height = imageHeight;
        // Half of the vertical space the image leaves, e.g. (2340 - 1320) / 2 = 510; with
        // imageHeight still 0 it is half the screen height.
        int mMarginBottom = (DisplayUtil.getScreenHeight() - height) / 2;
        FrameLayout.LayoutParams layoutParams;
        if (imageView.getLayoutParams() != null) {
            layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The image view keeps its existing params and only has its bottom margin cleared.
        layoutParams.bottomMargin = 0;
        imageView.setLayoutParams(layoutParams);
        // The adapter's identity hash is passed as an owner key, along with the click listener and
        // position.
        imageComponent.replaceContainer(this.hashCode(), layout, params, mItemClickListener, position);
        imageComponent.loadImage(media);
        // The slide-in plays only for the first bound page and only if it is not already at that
        // offset.
        if (imageView.getTranslationY() != mMarginBottom && isFirstIn) {
            startImageAnim(imageView, mMarginBottom);
        }
        imageView.setOnMatrixChangeListener(rect -> {
            // Zoom as displayed width over screen width, e.g. a 2160 px wide rect on a 1080 px
            // screen gives 2.0.
            float currentScale = Math.abs((rect.right - rect.left) / DisplayUtil.getScreenWidth());
            Log.d("LightOffPagerAdapter", "setOnMatrixChangeListener: " + currentScale);
            if (mImageScaleListener != null) {
                mImageScaleListener.onScale(currentScale);
            }
        });
        isFirstIn = false;
    }


    private void startAnim(View anim1, float translateY1, View anim2, float translateY2) {
        if (anim1 == null || translateY1 == 0) {
            return;
        }
        ObjectAnimator headerAnim = ObjectAnimator.ofFloat(anim1, "translationY", 0, translateY1);
        ObjectAnimator videoView = null;
        if (anim2 != null && translateY2 > 0) {
            videoView = ObjectAnimator.ofFloat(anim2, "translationY", 0, translateY2);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (showVideoAnim) {
            animatorSet.setDuration(300);
        } else {
            animatorSet.setDuration(0);
        }
        if (videoView != null) {
            animatorSet.playTogether(headerAnim, videoView);
        } else {
            animatorSet.playTogether(headerAnim);
        }
        animatorSet.start();
        showVideoAnim = false;
    }

    private void startImageAnim(View anim1, float translateY1) {
        if (anim1 == null || translateY1 == 0) {
            return;
        }
        // Starts the view the given distance above its place and slides it down to 0 over 300 ms.
        ObjectAnimator headerAnim = ObjectAnimator.ofFloat(anim1, "translationY", -translateY1, 0);
        headerAnim.setDuration(300);
        headerAnim.start();
    }

    /**
     * The caller's type is cast without a check. Out-of-range positions give null, and a reuse
     * manager must already be set.
     */
    public <F extends AbReuseComponent> F getComponent(int position) {
        if (position > -1 && position < mMediaList.size()) {
            return (F) mReuseViewsManager.getCurComponent(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mMediaList.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page layout returned by instantiateItem is its own key.
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so notifyDataSetChanged destroys and re-creates all
        // pages.
        return POSITION_NONE;
    }

    public interface OnLightOffItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the ratio computed in the matrix change listener, where 1.0 means screen width.
     */
    public interface OnImageScaleListener {
        void onScale(float scale);
    }


    public interface OnImageTapListener {
        void onTap(PhotoView photoView, float x, float y, float scale);
    }
}
