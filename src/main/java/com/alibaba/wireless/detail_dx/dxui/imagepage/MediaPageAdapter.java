/*
 * Pages for a ViewPager showing an offer's media, where an item 0 with a non-empty mediaId becomes
 * a video page and every other page is an image. instantiateItem inflates a layout and calls
 * bindData, which loads the image, the billboard and the custom-order button. On the video page it
 * also attaches a player. The adapter holds the current player only through a weak reference and
 * shares the play icon and billboard views between playVideo, pauseVideo and the player's status
 * callbacks. setMediaList sets the flag that getItemPosition reads, and that flag decides whether
 * existing pages are kept or rebuilt.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail.event.OrderClickEvent;
import com.alibaba.wireless.detail.util.OfferTagUtil;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_flow.event.OpenSkuEvent;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.mediadetail.video.SimpleVideoStatusListener;
import com.alibaba.wireless.photopicker.view.ODVideoView;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.video.player.AliVideoView;
import com.taobao.phenix.intf.Phenix;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPageAdapter extends PagerAdapter {

    /**
     * A private copy made by setMediaList; updateList instead stores the caller's list directly.
     */
    private List<PageItem> mMediaList;

    /**
     * True only when the last setMediaList call passed a list equal to the previous one.
     */
    private boolean unchanged = false;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Held weakly, so getVideoView can return null once the player is collected, and every caller
     * checks for that.
     */
    private WeakReference<AliVideoView> mWeakRefVideo;

    /**
     * Both are set only when the video page is inflated, so they stay null if no item 0 has a
     * mediaId.
     */
    private ImageView mPlayIcon;
    private ImageView mediaBillboardIv;

    /**
     * Key used to look up cached page data when the custom-order button is tapped.
     */
    public String offerId;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * Switches images to fit-center on white with a 4:3 taller request size.
     */
    private boolean isWlImageMode;
    /**
     * Enlarges the billboard and is passed along with the order event.
     */
    private boolean isMenuModel;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * A null list is treated as empty. Equality is checked against the old list before copying, so
     * the notify call that follows can keep existing pages when nothing changed.
     */
    public void setMediaList(List<PageItem> mMediaList) {

        unchanged = false;

        if (null == mMediaList) {
            mMediaList = new ArrayList<PageItem>();
        }
        if (this.mMediaList != null && this.mMediaList.equals(mMediaList)) {
            unchanged = true;
        }
        this.mMediaList = new ArrayList<PageItem>();
        this.mMediaList.addAll(mMediaList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page, which also
        // tears down the video player on page 0.
        if(unchanged)
        {
            return POSITION_UNCHANGED;
        }
        else
        {
            return POSITION_NONE;
        }
    }

    public void setWlImageMode(boolean isWlImageMode) {
        this.isWlImageMode = isWlImageMode;
    }

    public void setMenuModel(boolean menuModel) {
        isMenuModel = menuModel;
    }

    @Override
    public int getCount() {
        if (null == mMediaList) {
            return 0;
        }
        return mMediaList.size();
    }

    @Override
    public boolean isViewFromObject(View box, Object object) {
        return (box == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view;
        boolean isVideoType;
        // The video check looks only at item 0, so position 0 is the only page that can ever hold
        // a video.
        PageItem mediaItem = getItem(0);
        if (null != mediaItem && !TextUtils.isEmpty(mediaItem.mediaId) && position == 0) {
            isVideoType = true;
            view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_media_preview, container, false);
            mPlayIcon = (ImageView) view.findViewById(R.id.play_icon);
            mediaBillboardIv = (ImageView)view.findViewById(R.id.yx_billboard_iv);
        } else {
            isVideoType = false;
            view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_image_preview, container, false);
            // The image layout's billboard is used only on page 0, so it is hidden elsewhere
            // before binding.
            if(position != 0){
                ImageView imageView = (ImageView)view.findViewById(R.id.yx_billboard_iv);
                imageView.setVisibility(View.GONE);
            }
        }
        container.addView(view);
        bindData(view, position, isVideoType);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Position 0 is checked, rather than the destroyed object, so removing page 0 always stops
        // the shared player even if it belongs to a newer view.
        if (position == 0 && getVideoView() != null) {//只有视频才可能有播放的问题。
            getVideoView().pause();
			 getVideoView().destroy();
        }
    }

    private void bindData(ViewGroup view, final int pos, boolean isVideoType) {
        ImageView image = (ImageView) view.findViewById(R.id.image);
        // Width and height both start at screen width; in image mode 1080 becomes a 1080 by 1440
        // request.
        int height = DisplayUtil.getScreenWidth();
        int width = DisplayUtil.getScreenWidth();
        if(isWlImageMode){
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setBackgroundColor(0xFFFFFFFF);
            height = height * 4 / 3;
        }
        ImageService imageService = ServiceManager.get(ImageService.class);
        // The video page takes its cover image and billboard URL from item 1 rather than item 0.
        // For example, with the list [video, photo A, photo B], page 0 shows photo A under the
        // player.
        PageItem page = getItem(isVideoType ? 1 : pos);
        if (null != page && !TextUtils.isEmpty(page.mediaUrl)) {
            String imageUrl = imageService.optimizeUrl(page.mediaUrl, width, height, image);
            //显示图片
            Phenix.instance().load(imageUrl)
                    .placeholder(R.drawable.v5_miss)
                    .into(image);
        }

        ImageView billboardIv = (ImageView)view.findViewById(R.id.yx_billboard_iv);
        // If the URL is empty, the item is missing or the page is not the first, the view is
        // hidden. This means a recycled layout never shows a stale billboard.
        if(pos == 0 && null != page && !TextUtils.isEmpty(page.getBillboardUrl())){
            if (isMenuModel) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)billboardIv.getLayoutParams();
                layoutParams.width = DisplayUtil.dipToPixel(251);
                layoutParams.height = DisplayUtil.dipToPixel(30);
                billboardIv.setLayoutParams(layoutParams);
            }
            imageService.bindImage(billboardIv, page.getBillboardUrl());
        }else{
            billboardIv.setVisibility(View.GONE);
        }

        if(pos == 0){
            // Kept so freshFirstPicture can re-run the custom-button setup later; that call needs
            // page 0 to have been bound first.
            firstView  = view;
            addGotoCustom(view, getItem(0));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(pos);
                }
            }
        });
        if (isVideoType) {//只有视频的时候有这个需求
            addVideoView(view);
        }

    }

    private ViewGroup  firstView;
    public void freshFirstPicture(PageItem pageItem){
        addGotoCustom(firstView, pageItem);
    }

    /**
     * Unlike setMediaList, this keeps the caller's list by reference and does not notify. Existing
     * pages stay as they are until something else triggers a rebind.
     */
    public void updateList(List<PageItem> mediaList){
        this.mMediaList = mediaList;
    }

    private void addGotoCustom(final ViewGroup image, PageItem page){
        // Only custom items get the button, and the method only shows it and never hides it.
        if(null != page && page.isCustom()){
            ImageService imageService = ServiceManager.get(ImageService.class);

            ImageView goBtn = (ImageView)image.findViewById(R.id.goto_custom);
            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DXOfferDetailData dxOfferDetailData = PageDataCache.getInstance().getPageData(offerId);
                    // The cached detail data chooses the event: a matching offer posts an order
                    // event, and any other offer opens the SKU panel.
                    boolean b = OfferTagUtil.INSTANCE.isWaOOD(dxOfferDetailData);

                    DetailUTHelper.commitClickEvent(v.getContext(), "od_go_custom_click");
                    if (b) {
                        EventBus.getDefault().post(new OrderClickEvent(v.getContext(), isMenuModel));
                    } else {
                        EventBus.getDefault().post(new OpenSkuEvent(v.getContext(), "jgdz"));
                    }
                }
            });
            goBtn.setVisibility(View.VISIBLE);
            imageService.bindImage(goBtn, "https://gw.alicdn.com/imgextra/i2/O1CN01wGCSL51URuyJJb8ek_!!6000000002515-49-tps-392-132.webp");
        }
    }

    private void addVideoView(final ViewGroup image) {

        final ImageView muteIcon = (ImageView) image.findViewById(R.id.iv_mute);
        // The new player is created before the old one is destroyed. pauseVideo also resets the
        // play icon and billboard and hides the old player's view.
        final AliVideoView aliVideoView = genAliVideoView(image.getContext(), image);
        if (getVideoView() != null) {
            pauseVideo();
            getVideoView().destroy();
        }
        mWeakRefVideo = new WeakReference<AliVideoView>(aliVideoView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View videoView = aliVideoView.getView();

        videoView.setVisibility(View.INVISIBLE);
        // Inserting at index 1 places the player above the first child, which is drawn first, and
        // below the later overlay children. It stays invisible until showVideoView fades it in.
        image.addView(videoView, 1, lp);


        // mPlayIcon is non-null here because this runs only for the video page, which set it
        // during inflation.
        mPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        muteIcon.setVisibility(View.VISIBLE);

        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is swapped together with the state, so it always matches the player's
                // mute flag, which starts as muted.
                if (aliVideoView.getMuted()) {
                    aliVideoView.setMuted(false);
                    muteIcon.setBackgroundResource(R.drawable.video_icon_not_muted);
                } else {
                    aliVideoView.setMuted(true);
                    muteIcon.setBackgroundResource(R.drawable.video_icon_muted);
                }
            }
        });
    }

    private void hidePlayIcon() {
        if(mPlayIcon == null){
            return;
        }
        // This skips starting a second fade while one is already running, so repeated play taps do
        // not restart the animation.
        boolean isHiding = mPlayIcon.getAnimation() != null && mPlayIcon.getAnimation().hasStarted();
        if (!isHiding) {
            Animation hideAnim = setupAlphaAnimation(false);
            hideAnim.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fill-after animation leaves alpha at 0, so visibility is set and the
                    // animation cleared to make later setVisibility calls take effect normally.
                    mPlayIcon.setVisibility(View.INVISIBLE);
                    mPlayIcon.clearAnimation();
                }
            });
            mPlayIcon.startAnimation(hideAnim);
        }
    }

    private void showVideoView() {
        hidePlayIcon();

        // The billboard is hidden at once while the video fades in over the cover.
        if(null != mediaBillboardIv){
            mediaBillboardIv.setVisibility(View.GONE);
        }

        if(mWeakRefVideo != null && mWeakRefVideo.get() != null && mWeakRefVideo.get().getView() != null){
           final View realVideoView = mWeakRefVideo.get().getView();

            Animation animation = realVideoView.getAnimation();
            boolean isShowing = animation != null && animation.hasStarted();
            if (!isShowing) {

                Animation showAnim = setupAlphaAnimation(true);
                showAnim.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        realVideoView.setVisibility(View.VISIBLE);
                        realVideoView.clearAnimation();
                    }
                });
                realVideoView.startAnimation(showAnim);
            }

        }
    }


    /**
     * A no-op listener, so the callers above override only onAnimationEnd.
     */
    static class AnimationEndListener implements Animation.AnimationListener{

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
    /**
     * This reverses showVideoView at once, without a fade, so it works both from pauseVideo and
     * when playback completes.
     */
    private void hideVideoView() {
        if (null != mPlayIcon) {
            mPlayIcon.setVisibility(View.VISIBLE);
        }

        if(null != mediaBillboardIv){
            mediaBillboardIv.setVisibility(View.VISIBLE);
        }

        if(mWeakRefVideo != null && mWeakRefVideo.get() != null && mWeakRefVideo.get().getView() != null){
            mWeakRefVideo.get().getView().setVisibility(View.INVISIBLE);
		}
    }

    /**
     * Starting playback comes before the fade. The fade still runs when no player exists, which
     * hides the play icon anyway.
     */
    public void playVideo() {
        if (getVideoView() != null) {
            getVideoView().play();
        }
        showVideoView();
    }

    public void pauseVideo() {
        if (getVideoView() != null) {
            getVideoView().pause();
        }
        hideVideoView();
    }


    private AliVideoView genAliVideoView(Context context, final ViewGroup view) {
        AliVideoView aliVideoView = null;
        PageItem item = getItem(0);
        // A missing item 0 gives empty URL and id strings rather than nulls.
        aliVideoView = new ODVideoView(context, item == null ? "" : item.mediaUrl, false, false, item == null ? "" : item.mediaId, new HashMap<>());
        aliVideoView.setControls(false);//去掉控制条
        aliVideoView.setOnVideoStatusListener(new SimpleVideoStatusListener() {

            @Override
            public void onPause() {
                // The status callbacks look up the custom button in the page view each time. It is
                // hidden while playing and shown again on pause.
                ImageView goBtn = (ImageView)view.findViewById(R.id.goto_custom);
                if(null != goBtn){
                    goBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStart() {
                ImageView goBtn = (ImageView)view.findViewById(R.id.goto_custom);
                if(null != goBtn){
                    goBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Completion restores the cover, play icon and billboard so the page looks as it
                // did before playing.
                hideVideoView();
            }

            @Override
            public void onError(long errorCode) {
                ToastUtil.showToast("该视频不能播放");
            }
        });
        aliVideoView.setMuted(true);
        return aliVideoView;
    }

    public AliVideoView getVideoView(){
        if(mWeakRefVideo == null){
            return null;
        }

        return mWeakRefVideo.get();
    }

    private PageItem getItem(int position) {
        // Out-of-range or negative positions and a null list all yield null, which the callers
        // check.
        if (mMediaList != null && position >= 0 && position < mMediaList.size()) {
            return mMediaList.get(position);
        }
        return null;
    }

    private Animation setupAlphaAnimation(boolean bShow) {
        AlphaAnimation alphaAnimation;

        if (bShow) {
            alphaAnimation = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 0f);
        }

        alphaAnimation.setDuration(300);
        // The final alpha is kept after the 300 ms fade, so the view does not flash back before
        // the end listener changes its visibility.
        alphaAnimation.setFillAfter(true);

        return alphaAnimation;
    }
}
