/*
 * Supplies the pages of a ViewPager that shows an offer's media gallery. Each position is inflated
 * as a video, an "additional" or a plain image page, and is given a generated view id recorded by
 * position. bindData then fills it with a screen-wide image and a mirrored reflection below it.
 * Only one video player exists at a time, held through a weak reference. addVideoView creates or
 * reuses it for the page at currentPosition, and playVideo, pauseVideo and attachVideo drive it
 * from outside while fade helpers swap it with the play icon. attachVideo finds pages by the
 * recorded ids inside vp, so vp must be set first.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.mainimagev2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail.event.OrderClickEvent;
import com.alibaba.wireless.detail.util.OfferTagUtil;
import com.alibaba.wireless.detail_dx.bottombar.view.RoundFrameLayout;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.detail_dx.util.ODViewUtil;
import com.alibaba.wireless.detail_flow.event.OpenSkuEvent;
import com.alibaba.wireless.detail_nested.Event.ImageRenderSuccessEvent;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.mediadetail.video.SimpleVideoStatusListener;
import com.alibaba.wireless.photopicker.view.ODVideoView;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.video.player.AliVideoView;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;
import com.taobao.phenix.intf.Phenix;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPageAdapterV2 extends PagerAdapter {

    // data
    private List<PageItem> mMediaList;
    /**
     * Called with the page position when the main image of a plain image or video page is tapped;
     * additional pages never get this click handler.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Blurred crop built by the first additional page that lays out its component; once non-null
     * it is reused as the backdrop for every later additional page and is never cleared.
     */
    private Bitmap blurredBitmap;
    /**
     * Position to the view id generated the last time that position was instantiated; a rebuilt
     * page overwrites its entry, and attachVideo reads it to locate the page inside vp.
     */
    private final Map<Integer, Integer> idMap = new HashMap<>();
    // temp
    private boolean unchanged = false;
    // 当前播放
    private int currentPosition = 0;
    //video
    private WeakReference<AliVideoView> mWeakRefVideo;
    /**
     * Play icon and billboard of the container that currently holds the player, refreshed by
     * addVideoView and toggled by the show and hide methods.
     */
    private ImageView mPlayIcon, mediaBillboardIv;
    /**
     * Page view bound at position 0, kept so freshFirstPicture can add the custom entry to it
     * later.
     */
    private ViewGroup firstView;
    /**
     * Prefix for the tracking keys built here, joined with "custom" and "video_play".
     */
    public String spmC = "";
    /**
     * Key used to fetch the cached page data when the custom entry is tapped.
     */
    public String offerId;
    /**
     * When true pages become 3:4 width to height with the image fitted and centered on white
     * instead of a screen-width square.
     */
    private boolean isWlImageMode;
    public View vp;
    /**
     * When true the first-page billboard is resized to 251 by 30 dp, and the flag is passed along
     * with OrderClickEvent.
     */
    private boolean isMenuModel;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * A null list is treated as empty. The incoming list is compared with the current one by
     * List.equals before being copied into a fresh ArrayList, so later add or remove calls on the
     * caller's list do not change the adapter.
     */
    public void setMediaList(List<PageItem> mediaList) {
        unchanged = false;
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }

        if (null != mMediaList) {
            if (mMediaList.equals(mediaList)) {
                unchanged = true;
            }
        }
        mMediaList = new ArrayList<>();
        mMediaList.addAll(mediaList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager destroy and reinstantiate every page, so any list that
        // differs rebuilds all views and re-runs the video attachment; an equal list keeps the
        // pages as they are.
        return unchanged ? POSITION_UNCHANGED : POSITION_NONE;
    }

    public void setWlImageMode(boolean wlImageMode) {
        this.isWlImageMode = wlImageMode;
    }

    public void setMenuModel(boolean menuModel) {
        isMenuModel = menuModel;
    }

    @Override
    public int getCount() {
        return mMediaList == null ? 0 : mMediaList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageItem item = getItem(position);
        boolean isVideo = item != null && item.isVideo();
        ViewGroup itemView;
        if (isVideo) {
            itemView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_media_previewv2, container, false);
        } else if (item != null && item.isAdditional()) {
            itemView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_image_custom_previewv2, container, false);
        } else {
            itemView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_image_previewv2, container, false);
            if (position != 0) {
                itemView.findViewById(R.id.yx_billboard_iv).setVisibility(View.GONE);
            }
        }
        // Every layout uses the same child ids, so the page root gets a unique id that attachVideo
        // can later look up through vp.
        int generateViewId = View.generateViewId();
        idMap.put(position, generateViewId);
        itemView.setId(generateViewId);
        container.addView(itemView);
        bindData(itemView, position, isVideo);
        if (position == 0) {
            EventBus.getDefault().post(new ImageRenderSuccessEvent());
        }

        return itemView;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removing position 0 pauses and destroys the single player, whichever page it is
        // currently attached to.
        container.removeView((View) object);
        if (position == 0) {
            if (getVideoView() != null) {
                getVideoView().pause();
                getVideoView().destroy();
            }
        }
    }

    /**
     * Sizes the media container to screen width by height and pushes the shadow container down by
     * a top margin equal to that height, so it starts right under the image. The shadow image is
     * flipped with scaleY -1 to form a reflection. For example, a 1080 px wide screen gives 1080
     * by 1080, or 1080 by 1440 when isWlImageMode is set.
     */
    private void bindData(ViewGroup viewGroup, int pos, boolean isVideo) {
        FrameLayout mediaContainer = viewGroup.findViewById(R.id.media_container);
        FrameLayout shadowContainer = viewGroup.findViewById(R.id.shadow_container);
        ImageView image = viewGroup.findViewById(R.id.image);
        ImageView shadowImage = viewGroup.findViewById(R.id.image_shadow);
        shadowImage.setScaleY(-1.0f);
        int width = DisplayUtil.getScreenWidth();
        int height = DisplayUtil.getScreenWidth();
        if (isWlImageMode) {
            height = width * 4 / 3;
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setBackgroundColor(Color.WHITE);
            shadowImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            shadowImage.setBackgroundColor(Color.WHITE);
        }

        mediaContainer.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(), height));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(), height);
        layoutParams.setMargins(0, height, 0, 0);
        shadowContainer.setLayoutParams(layoutParams);
        ImageService imageService = ServiceManager.get(ImageService.class);
        PageItem item = getItem(pos);
        // Additional pages show the first item's picture, using the cover when that item is a
        // video. Drawing cache is enabled so processGaussianBlur can crop the rendered bitmap
        // behind the overlaid component.
        if (item != null && item.isAdditional()) {
            //第一张图的绑定
            image.setDrawingCacheEnabled(true);
            PageItem firstItem = getItem(0);
            String itemURL = null;
            if(firstItem != null){
                if("video".equals(firstItem.type)){
                    itemURL = firstItem.getCoverImage();
                }else{
                    itemURL = firstItem.mediaUrl;
                }
            }
            if (firstItem != null && !TextUtils.isEmpty(itemURL)) {
                // The URL is optimized for the target width, height and view before loading; the
                // shadow loads the same optimized URL so both images match.
                String imageURL = imageService.optimizeUrl(itemURL, width, height, image);
                Phenix.instance().load(imageURL).addLoaderExtra("od_banner", "30011").placeholder(R.drawable.v5_miss).into(image);
                //和image加载同一张图
                Phenix.instance().load(imageURL).into(shadowImage);
            }

            //第二张图的绑定
            ViewGroup container = viewGroup.findViewById(R.id.custom_dx_container);
            String componentName = item.getComponentName();
            bindAdditionalView(container, componentName, viewGroup);
        } else {
            // Plain image and video pages: a video shows its cover image, and the player is added
            // on top only for the current position.
            if (item != null) {
                String imageURL = isVideo ? item.getCoverImage() : item.mediaUrl;
                imageURL = imageService.optimizeUrl(imageURL, width, height, image);
                Phenix.instance().load(imageURL).addLoaderExtra("od_banner", "30011").placeholder(R.drawable.v5_miss).into(image);
                //和image加载同一张图
                Phenix.instance().load(imageURL).into(shadowImage);
            }
            ImageView billboardIv = viewGroup.findViewById(R.id.yx_billboard_iv);
            // The billboard appears only on position 0 and only when the item has a non-empty
            // billboard URL.
            if (pos != 0 || item == null || TextUtils.isEmpty(item.getBillboardUrl())) {
                billboardIv.setVisibility(View.GONE);
            } else {
                if (isMenuModel) {
                    FrameLayout.LayoutParams svgParams = (FrameLayout.LayoutParams) billboardIv.getLayoutParams();
                    svgParams.width = DisplayUtil.dipToPixel(251);
                    svgParams.height = DisplayUtil.dipToPixel(30);
                    billboardIv.setLayoutParams(svgParams);
                }
                imageService.bindImage(billboardIv, item.getBillboardUrl());
            }
            // Position 0 is remembered and gets the custom entry button when its item is marked
            // custom.
            if (pos == 0) {
                this.firstView = viewGroup;
                addGotoCustom(viewGroup, getItem(0));
            }
            // item click
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is captured per page, so each image reports its own position; nothing
                    // happens while no listener is set.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(pos);
                    }
                }
            });

            //video
            if (isVideo && pos == currentPosition) {
                // Other video pages show only their cover until attachVideo moves the player to
                // them.
                addVideoView(mediaContainer);
            }
        }
    }

    /**
     * Re-runs the custom-entry setup on the remembered first page with a new item; firstView is
     * only set once position 0 has been bound.
     */
    public void freshFirstPicture(PageItem pageitem) {
        addGotoCustom(firstView, pageitem);
    }

    /**
     * The container is emptied first. The component is supplied by the Context, and only a Context
     * implementing IOfferDetailInfoProvider can supply one, otherwise nothing is shown. The view
     * is detached from any earlier parent, added centered at its own size, and then given a
     * blurred backdrop.
     */
    public void bindAdditionalView(ViewGroup container, String componentName, View itemView) {
        container.removeAllViews();
        if (!(container.getContext() instanceof IOfferDetailInfoProvider)) {
            return;
        }
        IOfferDetailInfoProvider offerDetailInfoProvider = (IOfferDetailInfoProvider) container.getContext();
        View additionalView = offerDetailInfoProvider.findAdditionalComponent(componentName);
        if (null != additionalView) {
            ODViewUtil.removeFromParent(additionalView);
            //默认居中
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            container.addView(additionalView, lp);
            processGaussianBlur(container, additionalView, itemView);
        }
    }

    /**
     * Waits for the component's first layout and unregisters itself so it runs once. It crops the
     * image's drawing cache to the component's bounds, blurs the crop with radius 20 and places it
     * in a rounded frame at child index 0 so it sits behind the component. For example, a 300 by
     * 100 child at (40, 200) crops 300 by 100 pixels starting at (40, 200). Any exception, such as
     * a crop that falls outside the bitmap, is printed and no backdrop is added.
     */
    public void processGaussianBlur(ViewGroup dxContainer, View child, View itemView) {
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    ViewTreeObserver obs = child.getViewTreeObserver();
                    obs.removeOnGlobalLayoutListener(this);
                    int height = child.getMeasuredHeight();
                    int width = child.getMeasuredWidth();
                    // An unmeasured or empty child leaves nothing to crop, so no backdrop is made.
                    if (height <= 0 || width <= 0) {
                        return;
                    }
                    int x = (int) child.getX();
                    int y = (int) child.getY();
                    if (blurredBitmap == null) {
                        ImageView image = itemView.findViewById(R.id.image);
                        Bitmap originalBitmap = image.getDrawingCache();
                        blurredBitmap = Bitmap.createBitmap(originalBitmap, x, y, width, height);
                        //Phenix框架自带的高斯模糊算法
                        BlurBitmapProcessor.blurWithRenderScript(child.getContext(), blurredBitmap, 20);
                    }

                    RoundFrameLayout layout = new RoundFrameLayout(child.getContext());
                    layout.setRadius(18);
                    ImageView imageView = new ImageView(child.getContext());
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, height);
                    flp.gravity = Gravity.CENTER;
                    // Inserting at index 0 draws the blurred frame beneath the component added
                    // earlier.
                    dxContainer.addView(layout, 0, flp);
                    layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setImageBitmap(blurredBitmap);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own keys because instantiateItem returns the inflated view itself.
        return view == object;
    }


    /**
     * Swaps the list reference without copying it and without notifying the pager, so existing
     * pages keep their bound data; getCount and later instantiations read the new list.
     */
    public void updateList(List<PageItem> mMediaList) {
        this.mMediaList = mMediaList;
    }

    /**
     * Does nothing unless the item is custom. Otherwise it logs a one-time exposure, then shows
     * and wires the entry button. A tap fetches the cached page data for offerId and posts
     * OrderClickEvent when OfferTagUtil.isWaOOD accepts that data, otherwise OpenSkuEvent.
     */
    private void addGotoCustom(ViewGroup frameLayout, PageItem item) {
        if (item == null) {
            return;
        }
        if (!item.isCustom()) {
            return;
        }
        ImageService imageService = ServiceManager.get(ImageService.class);
        DetailUTHelper.commitExposureOnceEvent(frameLayout.getContext(), spmC + "custom", spmC + "custom", false);
        ImageView gotoCustom = frameLayout.findViewById(R.id.goto_custom);

        gotoCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DXOfferDetailData data = PageDataCache.getInstance().getPageData(offerId);
                DetailUTHelper.commitClickEvent(spmC + "custom", spmC + "custom", v.getContext());
                if (OfferTagUtil.INSTANCE.isWaOOD(data)) {
                    EventBus.getDefault().post(new OrderClickEvent(v.getContext(), isMenuModel));
                } else {
                    EventBus.getDefault().post(new OpenSkuEvent(v.getContext(), "jgdz"));
                }
            }
        });
        gotoCustom.setVisibility(View.VISIBLE);
        imageService.bindImage(gotoCustom, "https://gw.alicdn.com/imgextra/i2/O1CN01wGCSL51URuyJJb8ek_!!6000000002515-49-tps-392-132.webp");
    }

    /**
     * The first call creates the player. Later calls pause and destroy it, release the underlying
     * TaoLiveVideoView and point it at currentPosition's media URL. The player view is then moved
     * into the given container at child index 1, invisible until showVideoView fades it in.
     */
    private void addVideoView(ViewGroup media_container) {
        AliVideoView videoView = getVideoView();
        if (videoView == null) {
            // 初始化视频播放器
            videoView = genAliVideoView(media_container.getContext(), media_container);
        } else {
            //回收重用
            pauseVideo();
            getVideoView().destroy();
            TaoLiveVideoView liveVideoView = (TaoLiveVideoView) videoView.getView();
            liveVideoView.setFirstRenderTime();
            liveVideoView.release();
            PageItem item = getItem(currentPosition);
            if (item != null) {
                liveVideoView.setVideoPath(item.mediaUrl);
            }
        }
        mPlayIcon = media_container.findViewById(R.id.play_icon);
        mediaBillboardIv = media_container.findViewById(R.id.yx_billboard_iv);

        // The reference is replaced each time, and the player view held by its container is what
        // keeps the player reachable.
        mWeakRefVideo = new WeakReference<>(videoView);
        FrameLayout.LayoutParams lpParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View videoView2View = videoView.getView();
        videoView2View.setVisibility(View.INVISIBLE);
        //确保移除已有parent
        ODViewUtil.removeFromParent(videoView2View);
        // The view is detached from its previous page first, because a view with a parent cannot
        // be added elsewhere.
        media_container.addView(videoView2View, 1, lpParent);

        // Tapping the play icon starts playback and logs two click events.
        mPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
                DetailUTHelper.commitClickEvent(spmC + "video_play", spmC + "video_play", v.getContext());
                DetailUTHelper.commitClickEvent(media_container.getContext(), "od_video_play_click");
            }
        });

        // The mute icon starts from the player's current state; a newly created player is muted in
        // genAliVideoView.
        final ImageView muteIconView = media_container.findViewById(R.id.iv_mute);
        final AliVideoView finalAliVideoView1 = videoView;
        if (videoView.getMuted()) {
            muteIconView.setBackgroundResource(R.drawable.video_icon_muted);
        } else {
            muteIconView.setBackgroundResource(R.drawable.video_icon_not_muted);
        }
        muteIconView.setVisibility(View.VISIBLE);
        // Brought to front so the icon stays above the player view added at index 1.
        muteIconView.bringToFront();
        muteIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mute state and swaps the icon to match.
                if (finalAliVideoView1.getMuted()) {
                    finalAliVideoView1.setMuted(false);
                    muteIconView.setBackgroundResource(R.drawable.video_icon_not_muted);
                } else {
                    finalAliVideoView1.setMuted(true);
                    muteIconView.setBackgroundResource(R.drawable.video_icon_muted);
                }
            }
        });
    }


    /**
     * Fades the icon out over 300 ms and makes it invisible at the end. A new fade starts only
     * when no animation is attached or the attached one has not started, so repeated calls during
     * a fade do not restart it.
     */
    private void hidePlayIcon() {
        if (mPlayIcon == null) {
            return;
        }
        Animation oldAnim = mPlayIcon.getAnimation();
        if (oldAnim == null || !oldAnim.hasStarted()) {
            Animation animation = setupAlphaAnimation(false);
            animation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mPlayIcon.setVisibility(View.INVISIBLE);
                    mPlayIcon.clearAnimation();
                }
            });
            mPlayIcon.startAnimation(animation);
        }
    }

    /**
     * Hides the play icon and billboard, then fades the player view in and marks it visible when
     * the fade ends, using the same started-animation check as hidePlayIcon.
     */
    private void showVideoView() {
        hidePlayIcon();
        if (mediaBillboardIv != null) {
            mediaBillboardIv.setVisibility(View.GONE);
        }
        if (mWeakRefVideo != null && mWeakRefVideo.get() != null) {
            if (mWeakRefVideo.get().getView() != null) {
                final View realVideoView = mWeakRefVideo.get().getView();
                Animation oldAnim = realVideoView.getAnimation();
                if (oldAnim == null || !oldAnim.hasStarted()) {
                    Animation animation = setupAlphaAnimation(true);
                    animation.setAnimationListener(new AnimationEndListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            realVideoView.setVisibility(View.VISIBLE);
                            realVideoView.clearAnimation();
                        }
                    });
                    realVideoView.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Restores the play icon and billboard and hides the player view at once, without animation.
     */
    private void hideVideoView() {
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(View.VISIBLE);
        }

        if (this.mediaBillboardIv != null) {
            this.mediaBillboardIv.setVisibility(View.VISIBLE);
        }


        if (mWeakRefVideo != null && mWeakRefVideo.get() != null) {
            if (mWeakRefVideo.get().getView() != null) {
                mWeakRefVideo.get().getView().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Plays when a player exists; the cover-to-video swap runs either way.
     */
    public void playVideo() {
        if (getVideoView() != null) {
            getVideoView().play();
        }
        showVideoView();
    }

    /**
     * Called by addVideoView before reusing the player, so moving it also resets the icons.
     */
    public void pauseVideo() {
        if (getVideoView() != null) {
            getVideoView().pause();
        }
        hideVideoView();
    }

    /**
     * Acts only when the position changes and the item there has type "video". It then makes that
     * position current and moves the player into its page, found through the recorded id inside
     * vp. For example, going from page 0 to video page 2 re-points the player at item 2's URL and
     * attaches it to page 2.
     */
    public void attachVideo(int position) {
        if (currentPosition != position) {
            PageItem item = getItem(position);
            if (item == null) {
                return;
            }

            if (!("video".equals(item.type))) {
                return;
            }

            currentPosition = position;
            int id = idMap.get(position);
            ViewGroup viewGroup = vp.findViewById(id);
            addVideoView(viewGroup.findViewById(R.id.media_container));
        }
    }

    /**
     * Builds the player for the item at currentPosition, falling back to empty URL and id strings
     * when there is none. Built-in controls are off and the player starts muted.
     */
    private AliVideoView genAliVideoView(Context context, final ViewGroup container) {
        PageItem item = getItem(currentPosition);
        AliVideoView aliVideoView;
        aliVideoView = new ODVideoView(context, item == null ? "" : item.mediaUrl, false, false,
                item == null ? "" : item.mediaId, new HashMap<String, String>());
        aliVideoView.setControls(false);
        aliVideoView.setOnVideoStatusListener(new SimpleVideoStatusListener() {

            // Start time of the current run in milliseconds, or -1 when nothing is being timed.
            private long playTime = -1;

            @Override
            public void onPause() {
                // The custom entry is shown while paused and hidden again in onStart.
                ImageView gotoCustom = container.findViewById(R.id.goto_custom);
                if (gotoCustom != null) {
                    gotoCustom.setVisibility(View.VISIBLE);
                }

                // Elapsed playing time is reported only for a timed run, then the timer is reset.
                // For example, a start at 1000 and a pause at 4500 logs duration "3500".
                long now = System.currentTimeMillis() - playTime;
                if (playTime > 0 && now > 0) {
                    Map params = new HashMap<>();
                    params.put("duration", String.valueOf(now));
                    DetailUTHelper.commitExposureEvent(container.getContext(), "od_video_pause", params);
                    playTime = -1;
                }
            }

            @Override
            public void onStart() {
                ImageView gotoCustom = container.findViewById(R.id.goto_custom);
                if (gotoCustom != null) {
                    gotoCustom.setVisibility(View.GONE);
                }
                playTime = System.currentTimeMillis();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // When playback ends the cover and play icon return, and the duration is logged
                // under the same "od_video_pause" name used by onPause.
                hideVideoView();
                long now = System.currentTimeMillis() - playTime;
                if (playTime > 0 && now > 0) {
                    Map params = new HashMap<>();
                    params.put("duration", String.valueOf(now));
                    DetailUTHelper.commitExposureEvent(container.getContext(), "od_video_pause", params);
                    playTime = -1;
                }
            }

            @Override
            public void onError(long errorCode) {
                // Any error code gives the same toast, and the player view is left as it is.
                ToastUtil.showToast("该视频不能播放");
            }
        });
        aliVideoView.setMuted(true);
        return aliVideoView;
    }

    @Nullable
    public AliVideoView getVideoView() {
        // Returns null both before any player exists and after the referenced player has been
        // collected.
        if (mWeakRefVideo == null) {
            return null;
        }
        return mWeakRefVideo.get();
    }

    private PageItem getItem(int position) {
        // Out-of-range or missing positions give null, which callers treat as having no item.
        if (mMediaList == null || position < 0 || position >= mMediaList.size()) {
            return null;
        }
        return mMediaList.get(position);
    }


    /**
     * @param isShow true-visible  false-hide
     */
    private Animation setupAlphaAnimation(boolean isShow) {
        // Fade lasts 300 ms, and fillAfter keeps the end alpha after it finishes until
        // clearAnimation is called in the end callbacks.
        AlphaAnimation animation;
        if (isShow) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Receives the tapped page position from plain image and video pages.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Empty callbacks let the anonymous listeners above override only onAnimationEnd.
     */
    static class AnimationEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

}
