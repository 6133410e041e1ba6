/*
 * Shows a product's main images in a horizontally paged banner, with an optional video on the
 * first page. setData stores the model and, when it has a video, duplicates the first image so
 * that page 0 can hold the player; refreshUI then builds a new adapter over at most three inflated
 * item views, recycled by page position modulo their count. Each bound page gets its image, and
 * page 0 of a video model also gets one shared, lazily created player with play, mute and time
 * controls. A page listener switches the video/image indicator and the count text and pauses or
 * resumes the player, and image taps open a full-screen preview of the video and images.
 */
package com.alibaba.wireless.detail_dx.dxui.imagebanner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail.view.SmoothViewPager;
import com.alibaba.wireless.widget.showcase.ShowcaseTagView;
import com.alibaba.wireless.detail_dx.bizservice.IVideoPlayRealtimeTrack;
import com.alibaba.wireless.detail_dx.bizservice.ODServiceLocator;
import com.alibaba.wireless.detail_dx.bizserviceimp.VideoPlayRealtimeTrack;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.mediadetail.ODMediaUtil;
import com.alibaba.wireless.mediadetail.bean.MediaItemBean;
import com.alibaba.wireless.photopicker.view.ODVideoView;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.video.player.AbsVideoView;
import com.alibaba.wireless.video.player.AliVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageBannerView extends FrameLayout implements View.OnClickListener {
    public static int TAG = R.id.detail_imagebanner_tag;
    public static String KEY = "ImageBanner";
    /**
     * Upper bound on inflated item views; pages beyond it reuse these views.
     */
    private static int MAX_INIT_VIEW = 3;

    private BannerPageAdapter mSliderTabViewPageAdapter;
    private View mHeaderView;
    private Context mContext;
    private FrameLayout mLockImageContainer;
    private SmoothViewPager mViewPagerBanner;
    private ArrayList<View> mHeaderImage;
    private TextView mTvIndex;
    private LinearLayout indexTagConatiner;
    private TextView tvIndexVideo;
    private TextView tvIndexImage;
    private MainImagerVM mData;
    private ShowcaseTagView mShowcaseTagView;
    private TextView mPrivateTip;
    /**
     * One player shared by every bind of page 0; created in genAliVideoView and paused or played
     * by the page listener.
     */
    private AliVideoView mAliVideoView;
    private ImageService imageService;
    /**
     * Set false whenever page 0 is bound; destroyVideo reports playback time only when it is true.
     */
    private boolean isVideoAutoPlay;

    public void setData(MainImagerVM mData) {
        boolean sameModel = this.mData == mData;
        this.mData = mData;
        //已经存在视频,在图片第一张时显示视频(只是显示第一帧),模拟0位置视频为真实视频位置,则需要再加入一张图片.
        if (mData.hasVideo() && !sameModel) {
            // Changes the model's own list: the first image is copied to index 0, so page 0 holds
            // the video with that image as its cover and real images start at page 1. With
            // hasVideo true the list needs at least one image; a repeated call with the same model
            // inserts nothing more.
            this.mData.getOfferImg().add(0,this.mData.getOfferImg().get(0));
        }
        // Runs even for the same model, so the adapter and item views are rebuilt on every call.
        refreshUI();
    }

    public ImageBannerView(Context context) {
        super(context);
        initView(context);
    }

    public ImageBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Called from every constructor before any data is set: inflates the banner layout unattached,
     * looks up its children and adds it as this frame's child.
     */
    private void initView(Context context) {
        mContext = context;
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.cbu_detail_main_image, null);
        mViewPagerBanner = (SmoothViewPager) mHeaderView.findViewById(R.id.banner_viewpager);
        // The pager's height equals the screen width, so it forms a square as wide as the screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenWidth());
        mViewPagerBanner.setLayoutParams(params);
        mTvIndex = (TextView) mHeaderView.findViewById(R.id.index);
        indexTagConatiner = (LinearLayout) mHeaderView.findViewById(R.id.index_tag_container);
        tvIndexVideo = (TextView) mHeaderView.findViewById(R.id.index_video);
        tvIndexImage = (TextView) mHeaderView.findViewById(R.id.index_image);
        tvIndexVideo.setOnClickListener(this);
        tvIndexImage.setOnClickListener(this);
        mHeaderView.setTag(TAG, KEY);
        mShowcaseTagView = (ShowcaseTagView) mHeaderView.findViewById(R.id.showcase_tag);
        mPrivateTip = (TextView) mHeaderView.findViewById(R.id.tv_lock_image_tip);
        mLockImageContainer = (FrameLayout) mHeaderView.findViewById(R.id.fl_lock_image);
        // Consumes clicks so they don't reach the banner underneath the lock overlay.
        mLockImageContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.addView(mHeaderView);

    }

    @Override
    public void onClick(View v) {
        // The video tab jumps to page 0; the image tab moves to page 1 only from page 0, and only
        // when an entry exists beyond the first.
        if (v.getId() == R.id.index_video) {
            if (mViewPagerBanner.getCurrentItem() != 0)
                mViewPagerBanner.setCurrentItem(0);
        } else if (v.getId() == R.id.index_image) {
            if (mViewPagerBanner.getCurrentItem() == 0) {
                if (mData.getOfferImg().size() > 1) {
                    //image
                    mViewPagerBanner.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * Requires mData to be set, since it reads the image list and flags directly.
     */
    public void refreshUI() {

        // The page listener is added only on the first call. Every call rebuilds the adapter and
        // the count text, then refreshes the tags, the indicator visibility and the lock overlay.
        boolean firstBind = mSliderTabViewPageAdapter == null;
        mSliderTabViewPageAdapter = new BannerPageAdapter(createHeaderImageView());
        mViewPagerBanner.setAdapter(mSliderTabViewPageAdapter);
        if (mData.hasVideo()) {
            // Subtracts the duplicated cover: a model with 4 images holds 5 entries after setData,
            // so the text reads 1/4.
            int  indexCount = mData.getOfferImg().size()-1;
            mTvIndex.setText("1" + "/" + indexCount);
        } else {
            mTvIndex.setText("1" + "/" + mData.getOfferImg().size());
        }
        if (firstBind) {
            mViewPagerBanner.addOnPageChangeListener(new MyOnPageChangeListener());
        }
        // The video/image tabs replace the plain count text whenever the model has a video.
        indexTagConatiner.setVisibility(mData.hasVideo() ? View.VISIBLE : View.GONE);
        mTvIndex.setVisibility(mData.hasVideo() ? View.GONE : View.VISIBLE);
        mShowcaseTagView.getViewHolder().bindData(mData.getShowcaseTagModel());
        handlePrivateOffer();
    }

    private void handlePrivateOffer() {
        // The lock overlay covers the banner only when the model hides all images, with the
        // model's description as its tip.
        mLockImageContainer.setVisibility(mData.isHideAllImage() ? View.VISIBLE : View.GONE);
        mPrivateTip.setText(mData.getPrivateImgDesc());
    }

    private ArrayList<View> createHeaderImageView() {
        int count = mData.getOfferImg().size();
        mHeaderImage = new ArrayList<View>();
        // Inflates min(count, 3) views: 5 entries give 3 views, 2 entries give 2, and an empty
        // list gives none, so getCount then reports 0.
        int imageSize = count > MAX_INIT_VIEW ? MAX_INIT_VIEW : count;
        for (int i = 0; i < imageSize; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.qx_detail_image_banner_item, null);
            mHeaderImage.add(view);
        }
        return mHeaderImage;
    }

    private void trackPlayVideo(String event) {
        trackPlayVideo(event, 0);
    }

    private void trackPlayVideo(String event, long playTime) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("offerId", String.valueOf(mData.getOfferInfoModel().getOfferId()));
        args.put("videoId", mData.getVideoId());
        args.put("videoUrl", mData.getVideoUrl());
        // playTime is added only when positive; the one-argument overload passes 0 and so omits
        // it.
        if (playTime > 0) {
            args.put("playTime", String.valueOf(playTime));
        }
        DetailUTHelper.commitClickEvent(event, args);
    }

    /**
     * 获取真实位置
     */
    private int getDataPosition(int pos) {
        // Maps a page index to an index in the offer image list, which includes the duplicated
        // cover when there is a video.
        return getRealPosition(pos, mData.getOfferImg().size());
    }

    private int getRealPosition(int pos, int dataCount) {
        if (dataCount == 0)
            return 0;
        // For a non-negative page the result is pos modulo the count, for example page 4 with 3
        // entries gives 1.
        int position = pos % dataCount;
        if (position < 0) {
            position = dataCount + pos;
        }
        return position;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback when the banner leaves the window; the player instance stays in
        // mAliVideoView.
        pauseVideo();
    }

    private class BannerPageAdapter extends PagerAdapter {
        private List<? extends View> mViews;

        public BannerPageAdapter(List<? extends View> views) {
            mViews = views;
        }


        @Override
        public int getCount() {
            // No item views or no images give zero pages and a single view gives one; otherwise
            // the page count is the model's safe image size, which can exceed the number of views.
            if (mViews == null || mViews.size() == 0 || mData == null || mData.getOfferImg() == null || mData.getSafeOfferImgSize() == 0) {
                return 0;
            }
            if (mViews.size() == 1) {
                return 1;
            }
            return mData.getSafeOfferImgSize();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are picked by page modulo the view count and data by page modulo the image
            // count: with 3 views and 5 entries, page 4 reuses view 1 and binds entry 4.
            int realPos = getViewPosition(position);
            View sliderVieW = mViews.get(realPos);
            ViewParent parent = sliderVieW.getParent();
            // A reused view may still be attached to the pager from an earlier page, and Android
            // throws when adding a child that already has a parent, so it is detached first.
            if (parent != null) {
                ((ViewGroup) parent).removeView(sliderVieW);
            }
            container.addView(sliderVieW);
            bindUIandEvent(getDataPosition(position), sliderVieW);
            return sliderVieW;
        }

        private int getViewPosition(int position) {
            return getRealPosition(position, mViews.size());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Item views are reused and detached in instantiateItem.
        }

        private void bindUIandEvent(final int realposition, View view) {
            if (mData == null) {
                return;
            }
            FrameLayout container = (FrameLayout) view
                    .findViewById(R.id.container);
            final AlibabaImageView image = (AlibabaImageView) view
                    .findViewById(R.id.image);
            final ImageView playicon = (ImageView) view.findViewById(R.id.play_icon);
            final TextView videoTime = (TextView) view.findViewById(R.id.video_time);
            final ImageView muteIcon = (ImageView) view.findViewById(R.id.iv_mute);
            ImageService imageService = ServiceManager.get(ImageService.class);
            // Every page, the video page included, gets its image bound; on page 0 of a video
            // model that is the duplicated first image, shown as the cover.
            imageService.bindImage(image, mData.getOfferImg().get(realposition),
                    DisplayUtil.getScreenWidth() / 2,
                    DisplayUtil.getScreenWidth() / 2);

            if (mData.hasVideo()) {
                //通过order所在位置来确定是否要展示视频
                if (realposition == 0) {
                    // The player is created once and reused; its view may still sit in another
                    // recycled item, so it is detached before being inserted at child index 1 of
                    // this container.
                    final AliVideoView videoView = genAliVideoView(videoTime);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                    View playerView = videoView.getView();
                    playerView.setId(R.id.image_banner_video_view);
                    if (playerView.getParent() != null) {
                        ((ViewGroup) playerView.getParent()).removeView(playerView);
                    }
                    container.addView(videoView.getView(), 1,layoutParams);
                    playicon.setVisibility(VISIBLE);
                    // Tapping the play icon reports a manual-play event, reveals the player and
                    // starts it.
                    playicon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackPlayVideo("video_manual_play");
                            videoView.getView().setVisibility(VISIBLE);
                            playicon.setVisibility(View.GONE);
                            videoView.play();
                        }
                    });

                    // Each rebind of page 0 hides the player again and shows the play icon, so the
                    // video waits for a tap.
                    isVideoAutoPlay = false;
                    videoView.getView().setVisibility(View.INVISIBLE);
                    playicon.setVisibility(VISIBLE);

                    videoTime.setVisibility(VISIBLE);
                    muteIcon.setVisibility(VISIBLE);
                    // Toggles mute on the shared player and swaps the icon to match.
                    muteIcon.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (videoView.getMuted()) {
                                videoView.setMuted(false);
                                muteIcon.setBackgroundResource(R.drawable.video_icon_not_muted);
                            } else {
                                videoView.setMuted(true);
                                muteIcon.setBackgroundResource(R.drawable.video_icon_muted);
                            }
                        }
                    });

                    // On the video page, a tap on the cover reports an event and opens the preview
                    // at index 0, the video, only when a video URL exists.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackPlayVideo("banner_playVideo");
                            if (!TextUtils.isEmpty(mData.getVideoId())) {
                                Long.valueOf(mData.getVideoId());
                            }

                            if (!TextUtils.isEmpty(mData.getVideoUrl())) {
                                gotoPreViewImage(realposition);
                            }
                        }
                    });
                } else {
                    //非视频位置,不展示小图标
                    View videoView = container.findViewById(R.id.image_banner_video_view);
                    if (videoView != null) {
                        container.removeView(videoView);
                    }
                    videoTime.setVisibility(GONE);
                    muteIcon.setVisibility(GONE);
                    playicon.setVisibility(GONE);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> args = new HashMap<String, String>();
                            args.put("offerId", String.valueOf(mData.getOfferInfoModel().getOfferId()));
                            DetailUTHelper.commitClickEvent(v.getContext(), "bigimage", args);
                            gotoPreViewImage(realposition);
                        }
                    });

                }

            } else {
                // Same removal as for image pages of a video model, in case a recycled view still
                // carries the player.
                View videoView = container.findViewById(R.id.image_banner_video_view);
                if (videoView != null) {
                    container.removeView(videoView);
                }
                playicon.setVisibility(GONE);
                videoTime.setVisibility(GONE);
                muteIcon.setVisibility(GONE);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DetailUTHelper.commitClickEvent(v.getContext(), "bigimage", new HashMap<String, String>() {
                            {
                                put("offerId", String.valueOf(mData.getOfferInfoModel().getOfferId()));
                            }
                        });
                        gotoPreViewImage(realposition);
                    }
                });

            }
        }

        private AliVideoView genAliVideoView(final TextView videoTime) {
            // Built only once; while the context cannot be resolved to an Activity, the field
            // stays null and null is returned.
            if (mAliVideoView == null) {
                if (getActivityContext() != null) {

                    HashMap clickProps = null;
                    if (mData != null && mData.getTrackInfo() != null) {
                        // Click-tracking properties come from the model's track info when it is
                        // present.
                        clickProps = mData.getTrackInfo().getClickArgs("videoPlay");
                    }

                    mAliVideoView = new ODVideoView(getContext(), mData.getVideoUrl(),
                            false,false,mData.getVideoId(),clickProps);
                    mAliVideoView.setControls(false);
                    mAliVideoView.setOnVideoStatusListener(new AbsVideoView.IOnVideoStatusListener() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onError(long code) {
                            ToastUtil.showToast("该视频不能播放");
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onBufferEnd() {

                        }

                        @Override
                        public void onPrepared() {

                        }

                        @Override
                        public void onStalled() {

                        }

                        @Override
                        public void onStart() {
                            // Reports a realtime play event with the offer id and video id when
                            // the service and the offer model are available.
                            IVideoPlayRealtimeTrack service = ODServiceLocator.getInstance().get(VideoPlayRealtimeTrack.class);
                            if (null != service && null != mData && mData.getOfferInfoModel() != null) {
                                service.execute(mData.getOfferInfoModel().getOfferId(), "", mData.getVideoId());
                            }

                        }

                        @Override
                        public void onTimeUpdate(long time) {
                            // Treats time as whole seconds and zero-pads both parts, so 75 gives
                            // 01:15. Minutes above 99 print in full.
                            long videoTimeLeft = time % 60;
                            long videoMinite = time / 60;
                            StringBuilder sb = new StringBuilder();
                            if(videoMinite > 9) {
                                sb.append(videoMinite);
                            }else {
                                sb.append("0").append(videoMinite);
                            }
                            sb.append(":");
                            if(videoTimeLeft >  9) {
                                sb.append(videoTimeLeft);
                            }else {
                                sb.append("0").append(videoTimeLeft);
                            }
                            videoTime.setText(sb);

                        }

                        @Override
                        public void onFirstFrameRendered() {

                        }

                    });
                    // New players start muted, so the first tap on the mute icon turns sound on.
                    mAliVideoView.setMuted(true);
                }
            }
            return mAliVideoView;
        }

        /**
         * Builds the preview list as the video followed by the images after the duplicated cover,
         * so preview indices match banner positions: with a video, page 2 opens list entry 2, the
         * second real image.
         */
        private void gotoPreViewImage(int realPosition) {
            ArrayList<MediaItemBean> mediaItemBeen = new ArrayList<MediaItemBean>();
            //拼装参数,传入预览图.
            if (mData.hasVideo()) {
                MediaItemBean bean = new MediaItemBean(mData.getVideoUrl());
                bean.mediaId = mData.getVideoId();
                mediaItemBeen.add(bean);
            }

            if (mData.getOfferImg() != null) {
                // Starting at 1 when there is a video skips the copy of the first image that
                // setData inserted.
                for (int i = mData.hasVideo() ? 1 : 0; i < mData.getOfferImg().size(); i++) {
                    mediaItemBeen.add(new MediaItemBean(mData.getOfferImg().get(i)));
                }
            }

            //进入预览态
            ODMediaUtil.start(mediaItemBeen, mData.getOfferInfoModel().getOfferId(), realPosition);
        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page index is mapped into the image list first; with a video, index 0 is the
            // video page.
            int pos = getDataPosition(position);
            if (mData.hasVideo()) {
                //界面显示出视频
                if (pos == 0) {
                    indexTagConatiner.setVisibility(VISIBLE);
                    mTvIndex.setVisibility(GONE);
                    tvIndexVideo.setBackgroundResource(R.drawable.video_index_selected);
                    tvIndexImage.setBackgroundResource(R.drawable.image_index_unselected);
                    // Resumes only if the player was made visible by an earlier tap on the play
                    // icon; otherwise page 0 just shows its cover.
                    if (mAliVideoView != null && mAliVideoView.getView().getVisibility() == VISIBLE) {
                        playVideo();
                    }
                } else {
                    //非视频位置
                    indexTagConatiner.setVisibility(VISIBLE);
                    mTvIndex.setVisibility(VISIBLE);
                    // The data index equals the image number here because index 0 is the video:
                    // with 4 images, index 3 reads 3/4.
                    mTvIndex.setText((pos) + "/" + (mData.getOfferImg().size()-1));
                    tvIndexVideo.setBackgroundResource(R.drawable.video_index_unselected);
                    tvIndexImage.setBackgroundResource(R.drawable.image_index_selected);
                    pauseVideo();

                }
            } else {
                //非视频项目
                indexTagConatiner.setVisibility(GONE);
                mTvIndex.setVisibility(VISIBLE);
                // Without a video the index is zero-based, so 1 is added: index 0 of 4 reads 1/4.
                mTvIndex.setText((pos + 1) + "/" + mData.getOfferImg().size());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void pauseVideo() {
        // Guarded by isPlaying so repeated page changes don't pause an already stopped player.
        if (mAliVideoView != null && mAliVideoView.isPlaying()) {
            mAliVideoView.pause();
        }
    }

    private void playVideo() {
        // Guarded by isPlaying so returning to page 0 does not call play on a running player.
        if (mAliVideoView != null && !mAliVideoView.isPlaying()) {
            mAliVideoView.play();
        }
    }

    private void destroyVideo() {
        if (mAliVideoView != null) {
            // Reports play time only for an auto-played video whose getCurrentTime is at least 3,
            // then destroys the player either way.
            if(isVideoAutoPlay && mAliVideoView.getCurrentTime() >= 3) {
                trackPlayVideo("video_auto_play_after_3", mAliVideoView.getCurrentTime());
            }
            mAliVideoView.destroy();
        }
    }

    /**
     * Returns the context itself if it is an Activity, or the base context of a PageContext if
     * that is one; anything else gives null, which stops genAliVideoView from creating a player.
     */
    private Activity getActivityContext() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        } else if (getContext() instanceof PageContext) {
            Context context = ((PageContext) getContext()).getBaseContext();
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return null;
            }
        }
        return null;
    }
}
