/*
 * Shows a list of PageItem entries as ViewPager pages in a full-screen "light off" viewer. Each
 * page inflates a DragDismissLayout. A reusable video or image component is borrowed from the
 * LightOffReuseViewsManager and moved into that page, depending on whether the item has a mediaId.
 * calculateMediaSize must run after setHeaderContainerHeight, because both binding paths read the
 * imageWidth, imageHeight and translateY it sets. Bound video components are remembered by
 * position for getVideoView. Each video page gets a seek bar that follows the player's lifecycle
 * callbacks.
 */
package com.alibaba.wireless.detail_ng.lightoff.adapter;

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

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.components.bigimage.PageItem;
import com.alibaba.wireless.detail_ng.lightoff.VideoFrom;
import com.alibaba.wireless.detail_ng.lightoff.bean.MediaItemBean;
import com.alibaba.wireless.detail_ng.lightoff.reuse.AbReuseComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffImageComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.reuse.VideoComponent;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseImageView;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseVideoView;
import com.alibaba.wireless.detail_ng.lightoff.widget.VideoSeekBar;
import com.alibaba.wireless.detail_ng.lightoff.widget.drag.DragDismissLayout;
import com.alibaba.wireless.detail_ng.utils.ImageDownloadMenu;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.photopicker.photoview.PhotoView;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.taolive.sdk.ui.component.dw.DWVideoLifecycleListenAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc: 详情关灯adapter
 */
public class LightOffPagerAdapter extends PagerAdapter {

    /**
     * Maps each page position to the video component last bound there. Entries are added on bind
     * and are not removed in destroyItem.
     */
    private Map<Integer, VideoComponent> mWeakRefVideo = new HashMap<>();
    /**
     * Must be set before pages are instantiated. Without it, both bind methods return early and
     * leave empty pages, and getComponent dereferences it without a check.
     */
    private LightOffReuseViewsManager mReuseViewsManager;

    //header图高度
    private int headerContainerHeight = 0;
    //屏幕高度
    private int screenHeight = DisplayUtil.getScreenHeight();
    //statusbar高度
    private int statusBarHeight = DisplayUtil.getStatusBarHeight();

    /**
     * Stays 0 until calculateMediaSize runs. The video layout falls back to WRAP_CONTENT in that
     * case.
     */
    private int imageHeight = 0;
    /**
     * Starts at screen width and is narrowed only when calculateMediaSize clamps the media height.
     */
    private int imageWidth = DisplayUtil.getScreenWidth();
    //图片向下移动的距离
    private int translateY = 0;

    private int currentPosition = -1;

    /**
     * Lets only the first startAnim call animate over 300 ms. Later calls jump with a zero
     * duration.
     */
    private boolean showVideoAnim = true;
    /**
     * Allows the slide-in animation only on the first image page that binds fully.
     */
    private boolean isFirstIn = true;

    private OnLightOffItemClickListener mItemClickListener;
    private OnImageScaleListener mImageScaleListener;
    private OnImageTapListener mImageTapListener;

    private List<PageItem> mMediaList;
    private Context mContext;
    /**
     * When true, media is sized 3:4 (height = width * 4 / 3); otherwise it is square.
     */
    private boolean isIswlImage = false;
    private final ImageService imageService;

    public LightOffPagerAdapter(List<PageItem> touList, Context context) {
        imageService = ServiceManager.get(ImageService.class);
        this.mMediaList = touList;
        this.mContext = context;
        showVideoAnim = true;
    }

    public void setReuseViewManager(LightOffReuseViewsManager viewsManager) {
        this.mReuseViewsManager = viewsManager;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public void setImageScaleListener(OnImageScaleListener scaleListener) {
        this.mImageScaleListener = scaleListener;
    }

    public void setImageTapListener(OnImageTapListener tapListener) {
        this.mImageTapListener = tapListener;
    }

    public void setItemClickListener(OnLightOffItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public void setHeaderContainerHeight(int headerHeight) {
        this.headerContainerHeight = headerHeight;
    }

    public void setIswlImage(boolean iswlImage) {
        isIswlImage = iswlImage;
    }

    /**
     * Needs a positive header height. Example: width 1080, height 2340, status bar 60, header 200,
     * square: top = 1040 - 60 - 200 = 780, limit 1560, 1080 fits, translateY = 1040 - 540 = 500.
     * With 3:4 and header 400, 1440 exceeds the limit of 1160, so the size becomes 870x1160.
     */
    public void calculateMediaSize() {
        if (headerContainerHeight <= 0) {
            return;
        }
        int mediaHeight = 0;
        if (isIswlImage) {
            mediaHeight = DisplayUtil.getScreenWidth() * 4 / 3;
        } else {
            mediaHeight = DisplayUtil.getScreenWidth();
        }

        // Skips recomputing when the unclamped media height already equals the stored imageHeight.
        if (mediaHeight == imageHeight) {
            return;
        }

        imageHeight = mediaHeight;
        //4/9屏幕高度
        int top = (screenHeight * 4) / 9;
        //减去statusbar高度
        top = top - statusBarHeight;
        //减去header高度
        top = top - headerContainerHeight;
        // Twice the free space above the 4/9 line caps the height, so media centred on that line
        // stays below the header.
        int Height = top * 2;

        if (imageHeight > Height) {
            imageHeight = Height;
            if (isIswlImage) {
                imageWidth = Height * 3 / 4;
            } else {
                imageWidth = Height;
            }
        }

        if (headerContainerHeight > 0) {
            translateY = (screenHeight * 4) / 9 - imageHeight / 2;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; the page is added to the container below.
        DragDismissLayout rootView = (DragDismissLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.od_ng_item_media_show, container, false);

        PageItem od_media_url = mMediaList.get(position);
        // A non-empty mediaId marks a video item.
        if (!TextUtils.isEmpty(od_media_url.mediaId)) {
            bindVideoComponentData(position, rootView);
        } else {
            bindImageComponentData(position, rootView, od_media_url);
        }

        // Index 0 inserts the page beneath any children the pager already holds.
        container.addView(rootView, 0);
        return rootView;
    }

    private void bindVideoComponentData(int position, DragDismissLayout rootView) {
        if (mReuseViewsManager == null) {
            return;
        }

        AbReuseComponent videoComponent = mReuseViewsManager.getCurComponent(position);
        // A non-video component leaves the page with only its inflated layout.
        if (!videoComponent.isVideoComponent()) {
            return;
        }

        VideoComponent videoComponent1 = (VideoComponent) videoComponent;
        ReuseVideoView videoView = videoComponent1.getVideoContainer();
        if (videoView != null) {
            videoView.setShowPlayCurrentTime(false);
            videoView.setVideoFrom(VideoFrom.FROM_LIGH_OFF);
        }

        // Video uses the computed width, and WRAP_CONTENT height until calculateMediaSize has set
        // imageHeight.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight == 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : imageHeight);
        layoutParams.gravity = Gravity.TOP;
        rootView.setTag("light_off_container");
        // Moves the shared video view into this page root, passing this adapter's hashCode with
        // it.
        videoComponent1.replaceContainer(hashCode(), rootView, layoutParams, 0);

        // Added after the video, so the bar is a later child and draws over it.
        VideoSeekBar seekBar = addProgressToView(rootView, videoComponent1);

        if (mWeakRefVideo != null) {
            mWeakRefVideo.put(position, videoComponent1);
        }

        if (videoView != null) {
            // The video moves down by translateY and the bar to just below the video's bottom. For
            // example, 500 and 1580 with the sizes above.
            if (translateY > 0) {
                startAnim(videoView, translateY, seekBar, translateY + imageHeight);
            }
        }
    }

    private void bindImageComponentData(int position, DragDismissLayout rootView, PageItem od_media_url) {
        if (mReuseViewsManager == null || rootView == null) {
            return;
        }

        LightOffImageComponent photoComponent = mReuseViewsManager.getImageComponent(position);
        if (photoComponent == null) {
            return;
        }

        ReuseImageView photoView = photoComponent.getImageView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;

        if (photoView == null) {
            return;
        }

        // Local value, separate from the field: half the vertical space the image leaves. For
        // example, (2340 - 1080) / 2 = 630.
        int translateY = (DisplayUtil.getScreenHeight() - imageHeight) / 2;
        FrameLayout.LayoutParams imageParams = photoView.getLayoutParams() != null ? (FrameLayout.LayoutParams) photoView.getLayoutParams() : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The view is reused across pages, so a margin left by an earlier page is cleared.
        imageParams.bottomMargin = 0;
        photoView.setLayoutParams(imageParams);

        photoComponent.replaceContainer(hashCode(), rootView, layoutParams, mItemClickListener, position);
        photoComponent.loadImage(od_media_url);

        // startImageAnim runs from -630 to 0, sliding the image down into its resting position.
        if (photoView.getTranslationY() != (float) translateY && isFirstIn) {
            startImageAnim(photoView, (float) translateY);
        }

        photoView.setOnLongClickListener(v -> {
            showDownloadMenu(v, position);
            return true;
        });

        // Scale is the displayed rectangle's width over the screen width. A 2160-pixel-wide
        // rectangle on a 1080 screen reports 2.0.
        photoView.setOnMatrixChangeListener(rect -> {
            float t = Math.abs((rect.right - rect.left) / DisplayUtil.getScreenWidth());
            Log.d("LightOffPagerAdapter", "setOnMatrixChangeListener: " + t);
            if (mImageScaleListener != null) {
                mImageScaleListener.onScale(t);
            }
        });

        // Reached only when every earlier check passed, so a failed bind keeps the first-in
        // animation available.
        isFirstIn = false;
    }

    /**
     * Builds a thin seek bar with a larger touch size and wires it both ways. Dragging seeks the
     * player, and player callbacks move the bar.
     */
    private VideoSeekBar addProgressToView(ViewGroup parent, VideoComponent component) {
        final VideoSeekBar seekBar = new VideoSeekBar(mContext);
        seekBar.setId(R.id.light_off_seekbar_id);
        seekBar.setDefaultSize(DisplayUtil.dipToPixel(1f));
        seekBar.setTouchSize(DisplayUtil.dipToPixel(6f));
        seekBar.setProgress(0);
        seekBar.setOnSlideChangeListener(new VideoSeekBar.SlideChangeListener() {
            @Override
            public void onStart(VideoSeekBar view, int progress) {

            }

            @Override
            public void onProgress(VideoSeekBar view, int progress) {

            }

            @Override
            public void onStop(VideoSeekBar view, int progress) {
                if (component != null && component.getOdVideoView() != null) {
                    component.getOdVideoView().seekTo(progress);
                }
            }
        });

        if (component != null && component.getOdVideoView() != null) {

            if (component.getVideoContainer() != null) {
                long duration = component.getOdVideoView().getDuration();
                // Duration may be unknown before preparation; onVideoPrepared and onVideoStart set
                // the maximum later.
                if (duration > 0) {
                    seekBar.setMaxProgress((int) duration);
                }

                component.getVideoContainer().registerVideoStatusListener(new DWVideoLifecycleListenAdapter() {
                    @Override
                    public void onVideoPrepared(Object player) {
                        super.onVideoPrepared(player);
                        long duration = component.getOdVideoView().getDuration();
                        if (seekBar != null) {
                            seekBar.setMaxProgress((int) duration);
                        }
                    }

                    @Override
                    public void onVideoProgressChanged(int current, int duration, int from) {
                        super.onVideoProgressChanged(current, duration, from);
                        // Progress is applied only while the container reports it is playing.
                        if (seekBar != null && component.getVideoContainer() != null && component.getVideoContainer().isPlaying()) {
                            seekBar.setProgress(current);
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        super.onVideoComplete();
                        if (seekBar != null) {
                            long duration = component.getOdVideoView().getDuration();
                            // On completion the bar is filled to the full duration.
                            seekBar.setProgress((int) duration);
                        }
                    }

                    @Override
                    public void onVideoStart() {
                        super.onVideoStart();
                        long duration = component.getOdVideoView().getDuration();
                        if (seekBar != null) {
                            seekBar.setMaxProgress((int) duration);
                        }
                    }

                    @Override
                    public void onVideoError(Object player, int what, int extra) {
                        super.onVideoError(player, what, extra);
                        // An error pauses the video and leaves the bar where it was.
                        component.getOdVideoView().pauseVideo();
                    }

                });
            }
        }

        // The bar's touch height is 30 dp, and a 10 dp side margin keeps it off the screen edges.
        final int seekBarHeight = DisplayUtil.dipToPixel(30f);

        seekBar.setSeekBarHeight(seekBarHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = DisplayUtil.dipToPixel(10f);
        layoutParams.rightMargin = DisplayUtil.dipToPixel(10f);

        parent.addView(seekBar, layoutParams);

        return seekBar;
    }

    /**
     * Returns null for an empty map or a negative position. Otherwise it returns the component
     * last bound at that position, or null if none was.
     */
    public VideoComponent getVideoView(int position) {
        if (mWeakRefVideo != null && mWeakRefVideo.size() >= 1) {
            if (position < 0) {
                return null;
            }
            return mWeakRefVideo.get(position);
        }
        return null;
    }

    /**
     * Animates translationY from 0 to start. The seek bar moves along only when its target is
     * positive. showVideoAnim is cleared after the first call, so later pages snap at once.
     */
    private void startAnim(View view, float start, View mSeekBar, float pSeekBar) {
        if (view == null || start == 0) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, start);
        ObjectAnimator s = null;
        if (mSeekBar != null && pSeekBar > 0) {
            s = ObjectAnimator.ofFloat(mSeekBar, "translationY", 0, pSeekBar);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        if (showVideoAnim) {
            animatorSet.setDuration(300L);
        } else {
            animatorSet.setDuration(0L);
        }

        if (s != null) {
            animatorSet.playTogether(animator, s);
        } else {
            animatorSet.playTogether(animator);
        }
        animatorSet.start();

        showVideoAnim = false;
    }

    /**
     * Slides the view from -start up to 0 over 300 ms, ending at its untranslated position.
     */
    private void startImageAnim(View view, float start) {
        if (view == null || start == 0) {
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -start, 0);
        animator.setDuration(300L);
        animator.start();
    }

    /**
     * The result is cast unchecked to the caller's requested type. A mismatch fails with
     * ClassCastException where the value is used.
     */
    public <F extends AbReuseComponent> F getComponent(int position) {
        if (position <= -1 || position >= mMediaList.size()) {
            return null;
        }
        // Out-of-range positions return null before the manager is reached.
        return (F) mReuseViewsManager.getCurComponent(position);
    }

    @Override
    public int getCount() {
        return mMediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * zoom图片回调
     */
    public interface OnImageTapListener {
        void onTap(PhotoView view, float x, float y, float curScale);
    }

    /**
     * 图片缩放的回调
     */
    public interface OnImageScaleListener {
        /**
         * Receives the width ratio computed in the image's matrix-change listener.
         */
        void onScale(float curScale);
    }

    /**
     * Item点击Listener回调
     */
    public interface OnLightOffItemClickListener {
        /**
         * Handed to the image component at bind time with the page position.
         */
        void onItemClick(int position);
    }

    /**
     * Passes the long-pressed item's URL plus the URLs of every item without a mediaId, which are
     * the image items in list order. PageItem entries are iterated as MediaItemBean.
     */
    private void showDownloadMenu(View view, int clickIndex) {
        String clickUrl = mMediaList.get(clickIndex).mediaUrl;

        final ArrayList<String> saveImageList = new ArrayList<>(mMediaList.size());
        for (MediaItemBean model : mMediaList) {
            if (!TextUtils.isEmpty(model.mediaId)) {
                continue;
            }

            saveImageList.add(model.mediaUrl);
        }
        ImageDownloadMenu imageDownloadMenu = ImageDownloadMenu.INSTANCE;
        imageDownloadMenu.showDownloadMenu(mContext, view, clickUrl, saveImageList, true);
    }
}
