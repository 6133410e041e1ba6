/*
 * Supplies the pages of a looping image/video pager. getCount reports a hundred times the list
 * size, and instantiateItem and destroyItem reduce each pager position modulo the list size, so
 * the items repeat. Each page is a layout that is either pre-rendered or inflated, then filled
 * with an image or video component taken by real index from the shared reuse manager. The first
 * item's layout is kept in firstView so that list or blur-height changes can rebind it in place. A
 * flag set by the light-off listener decides whether the video view is attached to a page or only
 * has its main container updated.
 */
package com.alibaba.wireless.detail_ng.components.bigimage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.cyber.v2.common.ViewResult;
import com.alibaba.wireless.cyber.v2.common.ViewResultState;
import com.alibaba.wireless.cyber.v2.container.ContainerRenderer;
import com.alibaba.wireless.cyber.v2.container.IContainerRenderer;
import com.alibaba.wireless.cyber.v2.context.CyberContext;
import com.alibaba.wireless.detail_ng.Constant;
import com.alibaba.wireless.detail_ng.components.bigimage.base.TTViewPager;
import com.alibaba.wireless.detail_ng.context.DetailContextProvider;
import com.alibaba.wireless.detail_ng.lightoff.VideoFrom;
import com.alibaba.lite.dialog.lightoff.interfaces.ILightOffStateListener;
import com.alibaba.lite.dialog.lightoff.interfaces.IPhotoStateListener;
import com.alibaba.wireless.detail_ng.lightoff.reuse.AbReuseComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ImageComponent;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseConfiguration;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.reuse.VideoComponent;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseImageView;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseVideoView;
import com.alibaba.wireless.detail_ng.module.performance.PerformanceModule;
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil;
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc : 大图pagerView的适配器
 */
public class MainAdapter extends PagerAdapter {

    /**
     * Receives the real list index, not the raw pager position.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Null until setMediaList runs, and getCount returns 0 while it is null; after that it holds
     * the adapter's own copy of the caller's list.
     */
    private List<PageItem> mMediaList;
    /**
     * Set by setVp; attachVideo searches it for page roots, and buildReuseComponents takes its
     * context.
     */
    private TTViewPager vp;

    /**
     * Maps a real index to the generated id of the last layout instantiated for it. Several pager
     * positions share one index, so a later instantiation overwrites the earlier entry.
     */
    private final Map<Integer, Integer> idMap = new HashMap<>();

    /**
     * Real index whose video pauseVideo, replayVideo and isPlaying act on; only attachVideo
     * changes it.
     */
    private int currentPosition = 0;

    /**
     * Copied into the reuse configuration at build time and passed to every component bind.
     */
    private boolean isWlImageMode;

    public String offerId;

    //保存复用的view
    private final ReuseViewsManager mReuseViewManager = ReuseViewsManager.create();

    //图片服务，支持wl cdn
    private final ImageService imageService = ServiceManager.get(ImageService.class);

    //light off状态回调，图片/视频状态切换，都依托该回调.
    public ILightOffStateListener mLightOffStateListener;

    /**
     * Both point at views of the page blurred most recently; the dismiss animation fades only
     * those.
     */
    private ImageView blurImage;
    private ImageView blurDefault;
    /**
     * Side length requested from the image service for blur sources: a tiny image is enough
     * because it is blurred anyway.
     */
    private final int blurImageLength = DisplayUtil.dipToPixel(20f);

    /**
     * Only ever used as mainPictureIndex - mainPictureIndex, which is 0, the first item.
     */
    private final int mainPictureIndex = 1;

    /**
     * Keyed by raw pager position; destroyItem removes the entry for a destroyed page.
     */
    private final Map<Integer, IPhotoStateListener> mPhotoListeners = new HashMap<>();

    //背景模糊部分的高度
    private int blurHeight = Constant.INSTANCE.getDEFAULT_BLUR_HEIGHT();

    /**
     * When false, blurImage always shows the default placeholder instead.
     */
    private boolean showBlur = true;

    /**
     * Created in setVp with the pager's context and only passed to optimizeUrl when sizing blur
     * source URLs.
     */
    private ImageView fakeImage;

    //首图的viewGroup
    private ViewGroup firstView = null;

    /**
     * Decided once, on the first blurImage call, from the device level.
     */
    private boolean evoEnableBlur = false;
    private boolean hasJudgeDeviceLevel = false;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * An equal list returns without notifyDataSetChanged, so no pages are rebuilt.
     */
    public void setMediaList(List<PageItem> mediaList) {
        if (mMediaList != null && mMediaList.equals(mediaList)) {
            return;
        }
        // Binding the new first item straight into firstView updates the first page in place.
        // set(0) must come before bindData, because bindData reads the item through getItem(0).
        // getItemPosition then keeps this page, while every other page is recreated.
        if (mMediaList != null && !mMediaList.isEmpty() && !mediaList.isEmpty() && firstView != null) {
            PageItem pageItem = mediaList.get(0);
            firstView.setTag(pageItem);
            mMediaList.set(0, pageItem);
            bindData(firstView, 0, pageItem.isVideo());

        }
        // A new list is used so that later changes to the caller's list don't reach the adapter.
        mMediaList = new ArrayList<>();
        mMediaList.addAll(mediaList);
        Log.d("MainAdapter", "setMediaList: notifyDataSetChanged，length: " + mediaList.size());
        notifyDataSetChanged();

    }

    public void setVp(TTViewPager vp) {
        this.vp = vp;
        fakeImage = new ImageView(vp.getContext());
    }

    /**
     * Rebinds the first page only when the old height is nonzero, the height really changed and
     * that page exists. The field is assigned first so the rebind uses the new height. For URL
     * "a", an old height of 300 and a new height of 400, the blur tag "a300" no longer matches
     * "a400", so the blur reloads.
     */
    public void setBlurHeight(int blurHeight) {
        if (this.blurHeight != 0
                && this.blurHeight != blurHeight
                && mMediaList != null && !mMediaList.isEmpty() && firstView != null) {
            this.blurHeight = blurHeight;
            PageItem pageItem = mMediaList.get(mainPictureIndex - mainPictureIndex);
            bindData(firstView, mainPictureIndex - mainPictureIndex, pageItem.isVideo());

        }
        this.blurHeight = blurHeight;
    }


    /**
     * Copies isWlImageMode at this moment, so setWlImageMode must come first. Without setVp the
     * configuration's context is left unset.
     */
    public void buildReuseComponents(List<PageItem> mediaList) {
        final ReuseConfiguration configuration = ReuseConfiguration.create();
        if (vp != null) {
            configuration.context = vp.getContext();
        }
        configuration.isWlImageMode = isWlImageMode;
        mReuseViewManager.buildItems(mediaList, configuration);
    }

    public ReuseViewsManager getReuseManager() {
        return mReuseViewManager;
    }

    /**
     * 获取light off状态回调，首次调用时创建
     *
     * @return
     */
    public ILightOffStateListener getStateListener() {
        if (mLightOffStateListener == null) {
            mLightOffStateListener = new ILightOffStateListener() {
                @Override
                public void show(int position) {
                    isLightOn = true;
                }

                @Override
                public void dismiss(int position, boolean interrupted) {
                    isLightOn = false;
                    restoreComponentState(position, interrupted, blurHeight);
                    if (!interrupted) {
                        startBlurAndDefaultAnim();
                    }
                }
            };
        }

        return mLightOffStateListener;
    }


    /**
     * 退出Dismiss时， 恢复图片和视频的状态
     *
     * @param position    当前页面位置
     * @param interrupted lightOff状态下是否被上下滑打断
     */
    private void restoreComponentState(int position, boolean interrupted, int blurHeight) {
        if (mReuseViewManager != null) {
            // hashCode() is the owner key that attachImageToContainer and attachVideoView also
            // receive.
            mReuseViewManager.restoreComponentState(hashCode(), position, interrupted, blurHeight);
        }
    }

    /**
     * 启动模糊图和默认背景的透明度变化动画
     */
    private void startBlurAndDefaultAnim() {
        startBlurAnim(blurImage);
        startBlurAnim(blurDefault);
    }

    private void startBlurAnim(View view) {
        if (view == null)
            return;
        // Fades the view from fully transparent to opaque over 300 ms.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1F);
        AnimatorSet showSet = new AnimatorSet();
        showSet.setDuration(300);
        showSet.playTogether(showAnimator);
        showSet.start();
    }

    /**
     * todo 暂时先不用
     */
    private void startViewAnimReal(IPhotoStateListener listener) {
        if (listener == null) {
            return;
        }
        listener.viewDismiss();
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        View view = (View) object;
        PageItem mediaUrl;
        if (view.getTag() instanceof PageItem) {
            mediaUrl = (PageItem) view.getTag();
        } else {
            mediaUrl = null;
        }
        if (mediaUrl != null && !mMediaList.isEmpty() && mediaUrl.equals(mMediaList.get(0))) {
            Log.d("MainAdapter", "getItemPosition: POSITION_UNCHANGED");
            return POSITION_UNCHANGED;
        }
        Log.d("MainAdapter", "getItemPosition: POSITION_NONE");
        return POSITION_NONE;
    }

    /**
     * 标记图片检索模式，当前为写轮眼or原始URL
     */
    public void setWlImageMode(boolean isWlImageMode) {
        this.isWlImageMode = isWlImageMode;
    }

    /**
     * 可以通过添加特定的重置，实现无限轮播
     */
    @Override
    public int getCount() {
        if (mMediaList == null) {
            return 0;
        }
        return mMediaList.size() * 100;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // From here on, position is the real list index.
        position = position % mMediaList.size();
        final PageItem pageItem = getItem(position);
        Activity activity = ODUtils.INSTANCE.getActivity(container.getContext());

        final boolean isVideo = pageItem != null && pageItem.isVideo();


        ViewGroup layout;
        // An activity that provides a detail context supplies a pre-rendered layout; otherwise the
        // layout is inflated without being attached.
        if (activity instanceof DetailContextProvider) {
            View preLayout = ((DetailContextProvider) activity).getDetailContext().getPreRenderManager().obtainLayout(activity,
                    R.layout.od_ng_bigimage_item, null, true);
            layout = (ViewGroup) preLayout;
        } else {
            layout = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.od_ng_bigimage_item, container, false);
        }
        // A fresh id on every instantiation lets attachVideo find this page through idMap.
        int id = View.generateViewId();
        idMap.put(position, id);
        layout.setId(id);
        container.addView(layout);

        // Additional items with an insert view type show the one cached rendered view instead of
        // media. removeFromParent takes it off whichever page held it before, so only one page
        // shows it at a time. Index 1 places it after the layout's first child.
        boolean isCustomPager = isCustomPager(activity, pageItem);
        if (isCustomPager) {
            View dxView = getInsertDXView(container.getContext(), pageItem.getInsertViewType());
            if (dxView != null) {
                ODUtils.removeFromParent(dxView);
                layout.addView(dxView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                showDefaultBlur(layout);
            }
        } else {
            bindData(layout, position, isVideo);
        }

        // Every layout at real index 0 gets the tag, and firstView points at the latest one.
        if (position == 0) {
            firstView = layout;
            layout.setTag(pageItem);
        }

        Log.d("MainAdapter", "instantiateItem: " + position);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // With an empty list the raw position is used unchanged when looking up the video
        // component.
        final int index = mMediaList.isEmpty() ? position : position % mMediaList.size();
        final VideoComponent videoComponent = getVideoComponent(index);
        if (videoComponent != null) {
            videoComponent.pause();
        }
        container.removeView((View) object);
        mPhotoListeners.remove(position);
        Log.d("MainAdapter", "destroyItem " + position);
    }

    /**
     * A video binds into the whole page layout and hides the image container; an image shows that
     * container.
     */
    private void bindData(ViewGroup layout, int position, boolean isVideo) {
        final FrameLayout imageContainer = layout.findViewById(R.id.image_container);
        final FrameLayout videoContainer = (FrameLayout) layout;
        if (!isVideo) {
            imageContainer.setVisibility(View.VISIBLE);
            bindImageComponentData(layout, position, imageContainer);
        } else {
            imageContainer.setVisibility(View.GONE);
            bindVideoComponentData(position, videoContainer);
        }
    }

    private boolean isCustomPager(Activity activity, PageItem pageItem) {
        return activity != null && pageItem != null && pageItem.isAdditional() && !TextUtils.isEmpty(pageItem.getInsertViewType());
    }

    private View insertView = null;

    /**
     * The first successful render is cached and returned for every later call, whatever customType
     * is asked for. The render runs only for an activity that provides a detail context, and a new
     * context is made when its own is null. Returns null, and caches nothing, when that activity
     * is absent, no renderer is found or the render state isn't SUCCESS, so the next call tries
     * again.
     */
    private View getInsertDXView(Context context, String customType) {
        if (insertView != null) {
            return insertView;
        }
        Activity activity = ODUtils.INSTANCE.getActivity(context);
        if (activity instanceof DetailContextProvider) {
            CyberContext cyberContext = ((DetailContextProvider) activity).getDetailContext().getCyberContext();
            if (cyberContext == null) {
                cyberContext = new CyberContext(Constant.INSTANCE.getOFFER_DETAIL_BIZ());
            }
            IContainerRenderer containerRenderer = ContainerRenderer.INSTANCE.get(customType, Constant.INSTANCE.getOFFER_DETAIL_BIZ());
            if (containerRenderer != null) {
                ViewResult result = containerRenderer.buildAndRender("od_insert_banner_area", activity, cyberContext);
                if (result.getState() == ViewResultState.SUCCESS) {
                    insertView = (View) result.getView();
                    return insertView;
                }
            }
        }
        return null;
    }

    /**
     * The cover image drives the blur. For the current index, attaching is posted to run after the
     * current message, with isFromUser false, so setVideoComponents won't start playback.
     */
    private void bindVideoComponentData(int position, FrameLayout container) {
        final VideoComponent videoComponent = getVideoComponent(position);
        if (videoComponent != null) {
            final PageItem pageItem = getItem(position);
            videoComponent.bindData(position, mOnItemClickListener, isWlImageMode, pageItem, imageService, blurHeight);
            if (pageItem != null) {
                blurImage(pageItem.getCoverImage(), container);
            }
        }
        if (position == currentPosition) {
            container.post(() -> {
                container.setBackgroundColor(Color.BLACK);
                setVideoComponents(container, position, false);
            });
        }

    }

    /**
     * Stops quietly when no component or image view exists. Only pages other than the first get a
     * black image background.
     */
    private void bindImageComponentData(ViewGroup container, int position, FrameLayout imageContainer) {
        final ImageComponent imageComponent = mReuseViewManager.getImageComponent(position);
        final PageItem pageItem = getItem(position);
        if (imageComponent == null) {
            return;
        }
        imageComponent.attachImageToContainer(hashCode(), imageContainer);
        final ReuseImageView imageView = imageComponent.getImageView();
        if (imageView == null) return;
        if (position != 0) {
            imageContainer.setBackgroundColor(Color.BLACK);
        }
        imageComponent.attachImageView(position, isWlImageMode, blurHeight, pageItem, mOnItemClickListener, imageService);
        //过滤无效exp曝光
        this.filerInvalidDataAndReport(imageView, position);
        if (pageItem != null) {
            blurImage(pageItem.mediaUrl, container);
        }
        // Clicks report the real index.
        imageView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Shows the placeholder as a band of blurHeight pixels anchored to the bottom of the page.
     */
    private void showDefaultBlur(ViewGroup container) {
        View defaultBlurImageHolder = container.findViewById(R.id.default_blur);
        if (defaultBlurImageHolder == null) {
            return;
        }
        defaultBlurImageHolder.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                blurHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        defaultBlurImageHolder.setLayoutParams(layoutParams);
    }

    private void blurImage(String url, ViewGroup container) {
        // Device level 1 enables blur. The choice is recorded once as the "hitBlur" stage value, 1
        // or 0.
        if (!hasJudgeDeviceLevel) {
            hasJudgeDeviceLevel = true;
            long deviceLevel = PerformanceModule.Companion.getDeviceLevel();
            evoEnableBlur = deviceLevel == 1;
            long deviceHighMark = evoEnableBlur ? 1L : 0L;

            PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "hitBlur", deviceHighMark);
        }


        if (!showBlur || !evoEnableBlur || TextUtils.isEmpty(url)) {
            showDefaultBlur(container);
            return;
        }
        try {
            // A ViewStub leaves the hierarchy once inflated, so later binds of the same layout
            // find null here and skip inflation.
            ViewStub viewStub = container.findViewById(R.id.blur_stub);
            if (viewStub != null) {
                viewStub.inflate();
            }
        } catch (Exception e) {
            Log.d("MainAdapter", "blurImage: Inflate Error");
        }
        blurImage = container.findViewById(R.id.blur_image);
        blurDefault = container.findViewById(R.id.blur_shadow);

        if (blurImage == null) {
            return;
        }
        final ImageView blurTarget = blurImage;
        // Flips the blurred strip vertically so that it mirrors the image above it.
        blurImage.setScaleY(-1f);
        String url_height = url + blurHeight;

        // The tag is the URL plus the height, so an unchanged URL at an unchanged height skips the
        // reload.
        if (url_height.equals(blurImage.getTag())) {
            return;
        }

        final FrameLayout blurContainer = container.findViewById(R.id.blur_container);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                blurHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        blurContainer.setLayoutParams(layoutParams);

        // The local blurTarget is used in the callback because the field blurImage can be
        // reassigned by a later page before this load finishes.
        String newUrl = imageService.optimizeUrl(url, blurImageLength, blurImageLength, fakeImage);
        Phenix.instance().load(newUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                // Returns true only after a drawable arrived and was blurred; a null drawable
                // leaves the page untouched.
                final BitmapDrawable drawable = succPhenixEvent.getDrawable();
                if (drawable != null) {
                    final Bitmap bitmap = drawable.getBitmap();
                    processGaussianBlur(bitmap, blurTarget);
                    blurTarget.setTag(url_height);
                    container.setBackgroundColor(Color.BLACK);
                    return true;
                }
                return false;
            }
        }).fetch();
    }

    private void filerInvalidDataAndReport(ReuseImageView curImageView, int position) {
        if (position == mainPictureIndex - mainPictureIndex) {
            if (curImageView != null && mMediaList != null && mMediaList.size() > 1) {
                curImageView.needReport = true;
            }
        }
    }

    private boolean isLightOn = false;//当前是否处于light on状态


    /**
     * When light-off is not active, the video view is attached to this page, its offset is reset,
     * and play starts 100 ms later, only for user-driven calls. During light-off only the main
     * video container is updated.
     */
    private void setVideoComponents(ViewGroup container, int position, boolean isFromUser) {
        final AbReuseComponent abReuseComponent = mReuseViewManager.getCurComponent(position);
        if (abReuseComponent != null && abReuseComponent.isVideoComponent()) {
            final VideoComponent videoComponent = (VideoComponent) abReuseComponent;
            if (!isLightOn) {
                videoComponent.attachVideoView(hashCode(), container, blurHeight);
                if (videoComponent.getVideoContainer() != null) {
                    videoComponent.getVideoContainer().setTranslationY(0);
                }
                Handler_.getInstance().postDelayed(() -> {
                    if (videoComponent != null && isFromUser) {
                        videoComponent.play();
                    }
                }, 100);
            } else {
                videoComponent.updateMainVideoContainer(hashCode(), container);
            }
        }
    }


    /**
     * Crops the bottom 20% of the bitmap, blurs it with radius 10 and shows it. For a 100 px tall
     * image the strip starts at y = 80 and is 20 px high.
     */
    public void processGaussianBlur(final Bitmap image, ImageView imageView) {
        final int topHeight = (int) (image.getHeight() * 0.8);
        final int bottomHeight = (int) (image.getHeight() * 0.2);

        System.currentTimeMillis();

        final Bitmap bitmap = Bitmap.createBitmap(image, 0, topHeight, image.getWidth(), bottomHeight);

        System.currentTimeMillis();

        BlurBitmapProcessor.blurWithRenderScript(imageView.getContext(), bitmap, 10);

        imageView.setImageBitmap(bitmap);

    }

    /**
     * Hides the video view of the item at currentPosition, if that item has a video component.
     */
    public void pauseVideo() {
        final VideoComponent currentViewComponent = getVideoComponent(currentPosition);
        if (currentViewComponent != null) {
            currentViewComponent.hideVideoView();
        }
    }

    public void replayVideo() {
        final VideoComponent currentViewComponent = getVideoComponent(currentPosition);
        if (currentViewComponent != null) {
            currentViewComponent.rePlay();
        }
    }

    /**
     * @return 当前viewPager 的状态是播放
     */
    public boolean isPlaying() {
        final VideoComponent currentViewComponent = getVideoComponent(currentPosition);
        if (currentViewComponent != null) {
            return currentViewComponent.isPlaying();
        }
        return false;
    }

    /**
     * Affects only pages blurred after this call.
     */
    public void showBlurImage(boolean showBlur) {
        this.showBlur = showBlur;
    }


    /**
     * Does nothing when position is already current or the item isn't of type "video". getItem
     * bounds-checks position, so only real indices can match.
     */
    public void attachVideo(int position, boolean isFromUser) {
        if (currentPosition != position) {
            if (getItem(position) != null && "video".equals(getItem(position).type)) {
                currentPosition = position;
                int id = idMap.get(position);
                View root = vp.findViewById(id);
                setVideoComponents((ViewGroup) root, position, isFromUser);
            }
        }
    }

    /**
     * Each call also marks the video's source as the detail page and hides the play-time display
     * before returning.
     */
    public VideoComponent getVideoComponent(int index) {
        if (mReuseViewManager == null) {
            return null;
        }
        final VideoComponent videoComponent = mReuseViewManager.getVideoComponent(index);
        if (videoComponent != null) {
            final ReuseVideoView videoContainer = videoComponent.getVideoContainer();
            if (videoContainer != null) {
                videoContainer.setVideoFrom(VideoFrom.FROM_DETAIL);
                //关闭照片态播放进度显示
                videoContainer.setShowPlayCurrentTime(false);
            }
        }
        return videoComponent;
    }

    public ImageComponent getImageComponent(int position) {
        if (mReuseViewManager == null)
            return null;
        return mReuseViewManager.getImageComponent(position);
    }


    /**
     * Returns null for a null list or an index outside it.
     */
    private PageItem getItem(int position) {
        if (mMediaList == null || position < 0 || position >= mMediaList.size()) {
            return null;
        }
        return mMediaList.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page layout itself as the key.
        return view == object;
    }

    /**
     * The position given is the real list index.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
