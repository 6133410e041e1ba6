/*
 * Shows a product's media pages in a PendingPopulateViewPager through a MainAdapter, and resizes
 * the parent ODBannerArea as the user swipes. setData builds the pages from a MainImagerModel,
 * applies the privacy lock, sends first-page exposure, may append a custom page, and then calls
 * bindList. Selecting a page posts a ChangeBannerItemEvent on EventBus, and this view's own
 * onEvent handles it: it updates the SKU cache, moves the video, syncs the tab and caption, and
 * moves the pager for non-pager events. The view registers with EventBus in init and stays
 * registered until destroy is called. Detaching pauses the video, and a later attach replays it
 * after 100 ms if it had been playing.
 */
package com.alibaba.wireless.detail_ng.components.bigimage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.Constant;
import com.alibaba.wireless.detail_ng.DetailActivity;
import com.alibaba.wireless.detail_ng.components.bigimage.base.PendingPopulateViewPager;
import com.alibaba.wireless.detail_ng.components.bigimage.base.TTViewPager;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.context.DetailContextProvider;
import com.alibaba.wireless.detail_ng.lightoff.LightOffDialog;
import com.alibaba.wireless.detail_ng.lightoff.VideoFrom;
import com.alibaba.wireless.detail_ng.lightoff.bean.LightOffParams;
import com.alibaba.wireless.detail_ng.lightoff.reuse.VideoComponent;
import com.alibaba.wireless.detail_ng.lightoff.widget.ReuseVideoView;
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil;
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils;
import com.alibaba.wireless.detail_ng.performance.SyncLayoutInflater;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.detail_ng.utils.ODUtils;
import com.alibaba.wireless.detail_ng.utils.sku.SkuInfoCache;
import com.alibaba.wireless.util.Handler_;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPageViewV2 extends FrameLayout {
    private MainImagerModel mData;
    /**
     * True until the first onPageScrolled call, so the first settled height is applied without
     * animation.
     */
    private volatile boolean isFirstAdjustHeight = true;
    private PendingPopulateViewPager mMainViewPager;
    private MainAdapter mMediaPageAdapter;

    private TextView descTv;
    private ValueAnimator mFrameHeightAnimator;
    private ViewStub flLockImageContainer;
    private ODMutableTabLayout tabLayout;
    private List<PageItem> mPageItems;
    /**
     * Never reassigned in this class. It enables the wrap-around index math in fixPosition and
     * setContainerHeight.
     */
    private boolean mLastEnableCycleScroll = true;
    private boolean shouldReplayWhenAttach = false;
    /**
     * Time of the last accepted page click, used by showLightOff to drop clicks that come within
     * 500 ms.
     */
    private long itemClickStamp;
    /**
     * Last position seen by onPageSelected. It stays -1 until the first selection.
     */
    private int lastPos = -1;
    public MediaPageViewV2(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MediaPageViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaPageViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MediaPageViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Moves the caption up by the blur height plus ten dip. For example, blurHeight 30 px with a
     * 30 px ten-dip value gives a bottom margin of 60 px.
     */
    public void setBlurHeight(int blurHeight){
        mMediaPageAdapter.setBlurHeight(blurHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) descTv.getLayoutParams();

        int marginBottom = Constant.INSTANCE.getTEN_DIP_PIXEL() + blurHeight;
        layoutParams.setMargins(0 , 0  , Constant.INSTANCE.getTEN_DIP_PIXEL() , marginBottom);
    }

    /**
     * Every constructor runs this, so the adapter, pager, caption and stub fields are set before
     * any other method is used.
     */
    protected void init(Context context) {
        new SyncLayoutInflater(context).inflate(R.layout.od_ng_bigimage_layout, this);

        mMainViewPager = (PendingPopulateViewPager) findViewById(R.id.vp_image);
        descTv = findViewById(R.id.tv_desc);
        flLockImageContainer = findViewById(R.id.image_private_stub);
        EventBus.getDefault().register(this);

        mMediaPageAdapter = new MainAdapter();
        mMediaPageAdapter.setVp(mMainViewPager);
        // Sends click tracking and then opens the full-screen viewer. A video page is tracked only
        // while the adapter reports playback. The handler reads mPageItems, which bindList sets.
        mMediaPageAdapter.setOnItemClickListener(position -> {
            PageItem pageItem = mPageItems.get(position);
            // big image click
            Map<String, String> params = new HashMap<>();
            params.put("position", position + "");
            params.put("offerId", mData.getOfferId());
            if ("video".equals(pageItem.type)) {
                if(mMediaPageAdapter.isPlaying()){
                    DetailUTHelper.commitClickEvent(this.getContext(), "/1688.od_offerdetail.mainpic.video/click", params);
                }
            } else {
                params.put("url", pageItem.mediaUrl);
                DetailUTHelper.commitClickEvent(this.getContext(), "/1688.od_offerdetail.mainpic.pic", params);
            }

            showLightOff(pageItem, mPageItems, position);
        });

        mMainViewPager.addOnPageChangeListener(new TTViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, int positionOffsetTotal, float positionOffset, int offsetPixel) {

                // Wraps the pager position onto an item index. For example, with 5 items position
                // 7 becomes 2.
                position = position % mPageItems.size();
                // Treated as settled when offsetPixel is exactly half of positionOffsetTotal and
                // the pager is idle. In that case the target page's ratio is applied whole,
                // animated on every call except the first.
                boolean dragFinish = (positionOffsetTotal * 0.5f) == offsetPixel;
                if (mMainViewPager.getScrollState()
                        == ViewPager.SCROLL_STATE_IDLE &&
                        dragFinish) {
                    float ratio = getComponentExceptRatio(position, 1.0f);
                    setContainerHeightWithAnimation(ratio, !isFirstAdjustHeight);
                } else {

                    // While dragging, the height is blended between two pages instead of animated.
                    setContainerHeight(fixPosition(position, positionOffset), fixPositionOffset(positionOffset));
                }
                isFirstAdjustHeight = false;
            }

            // Below half an offset, the page before the reported one is used as the base. For
            // example, position 0 at offset 0.3 becomes -1, which wraps to the last item, and the
            // result is then clamped to the range 0 to size-1.
            private int fixPosition(int position, float positionOffset) {
                // 滚动到非一半之后, page值会提前加1, 导致高度调整提前, 此处对齐滚动页面的位置
                if (Float.compare(positionOffset - 0.5f, 0) < 0) {
                    position = position - 1;
                }

                if (mLastEnableCycleScroll && position < 0) {
                    position += mPageItems.size();
                }

                position = Math.max(0, position);
                position = Math.min(position, mPageItems.size() - 1);

                return position;
            }

            // Shifts the fraction by half so it pairs with fixPosition. For example, position 2 at
            // offset 0.3 becomes base 1 with fraction 0.8, and at offset 0.7 it becomes base 2
            // with fraction 0.2. The blended height is therefore continuous across the 0.5 switch
            // point.
            private float fixPositionOffset(float positionOffset) {
                positionOffset -= 0.5f;
                // 滚动到负数时, positionOffset最大接近1, 导致next的ratio过大(特别是第一张是sku，第二张是大图)
                if (Float.compare(positionOffset, 0) < 0) {
                    positionOffset = positionOffset + 1;
                }

                return positionOffset;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mData != null && mPageItems != null) {
                    // The index is wrapped so the event carries an item index, not a raw pager
                    // position. needTrack is set only when the DetailActivity's context has a
                    // non-empty stage.
                    ChangeBannerItemEvent event = new ChangeBannerItemEvent(mData.getOfferId(), position % mPageItems.size(), ChangeBannerItemEvent.FromScene.ViewPager);
                    Activity activity = ODUtils.INSTANCE.getActivity(getContext());
                    if(activity instanceof DetailActivity){
                        DetailActivity detailActivity = (DetailActivity) activity;
                        if(detailActivity.getDetailContext() != null && !TextUtils.isEmpty(detailActivity.getDetailContext().getStage())){
                            event.needTrack = true;
                        }
                    }
                    // Moving to a different position clears the click-to-play flag. The very first
                    // selection leaves it as it is.
                    if(lastPos != -1){
                        if(position != lastPos){
                            VideoComponent.isClickedToPlay = false;
                        }
                    }

                    lastPos = position;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Set while replayTask is queued, so a detach in that window still counts as playing.
     */
    private boolean replayPending = false;
    private Runnable replayTask = new Runnable(){
        @Override
        public void run() {
            replayPending = false;
            if(mMediaPageAdapter != null){
                mMediaPageAdapter.replayVideo();
            }
        }
    };
    /**
     * Replays only if the last detach recorded a playing or pending video. The 100 ms delay is
     * cancelled if the view detaches again first.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(shouldReplayWhenAttach){
            shouldReplayWhenAttach = false;
            replayPending = true;
            Handler_.getInstance().postDelayed(replayTask, 100L);
        }

    }

    /**
     * Receives events posted by this view's own pager and by other sources. It ignores events
     * while the detail page is not resumed, events for another offer, and indexes outside the page
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangeBannerItemEvent event) {
        Activity activity = ODUtils.INSTANCE.getActivity(getContext());
        if (activity instanceof DetailContextProvider) {
            DetailContextProvider contextProvider = (DetailContextProvider) activity;
            DetailContext detailContext = contextProvider.getDetailContext();
            if (!detailContext.isResumed()) {
                return;
            }
        } else {
            return;
        }

        if (event == null || mData == null) {
            return;
        }

        if (!event.offerId.equals(mData.getOfferId())) {
            return;
        }

        if(event.index < 0 || mPageItems == null || event.index >= mPageItems.size()){
            return;
        }


        PageItem pageItem = mPageItems.get(event.index);
        // 滚动切换的图片, 需要track
        if (event.fromScene == ChangeBannerItemEvent.FromScene.ViewPager && event.needTrack) {
            // Only pager-originated events that asked for tracking send exposure here. setData
            // sends the first page's exposure itself.
            exposeEvent(pageItem, event.index, event.offerId);
        }

        JSONObject skuInfo;
        // For a SKU page, writes its image and name as activeProp into the cached SKU info for
        // this offer, creating an empty object if nothing is cached yet.
        if (pageItem.isSku()) {
            String offerId = mData.getOfferId();
            skuInfo = SkuInfoCache.getInstance().getSkuInfo(offerId, false);
            if (skuInfo == null) {
                skuInfo = new JSONObject();
            }

            JSONObject activeProp = new JSONObject();
            activeProp.put("imageUrl", pageItem.mediaUrl);
            activeProp.put("name", pageItem.getSkuName());

            skuInfo.put("activeProp", activeProp);
            SkuInfoCache.getInstance().saveSkuInfo(offerId, skuInfo);
        }

        // Unless playback was started by a click, the video is paused and handed to the new index
        // along with whether it was playing. The flag is then reset for the next event.
        if(!VideoComponent.isClickedToPlay){
            boolean isPlaying = mMediaPageAdapter.isPlaying();
            mMediaPageAdapter.pauseVideo();
            mMediaPageAdapter.attachVideo(event.index ,isPlaying);
        }

        VideoComponent.isClickedToPlay = false;
        if (tabLayout != null) {
            tabLayout.changeTabFromIndex(event.index);
        }
        changeTxt(pageItem, event.index);

        // 不是滚动的图片, 需要sync viewPager
        if (event.fromScene != ChangeBannerItemEvent.FromScene.ViewPager) {
            // Events from the pager skip this step, because the pager is already on that page.
            mMainViewPager.setCurrentItem(event.index, false);
        }


    }

    /**
     * The tracking path depends on whether the page is a video or an image. Position and offerId
     * are sent as parameters.
     */
    public void exposeEvent(PageItem pageItem, int pos, String offerId){
        String spm = "video".equals(pageItem.type)?"/1688.od_offerdetail.mainpic.video" : "/1688.od_offerdetail.mainpic.pic";
        Map<String, String> params = new HashMap<>();
        params.put("position", pos + "");
        params.put("offerId", offerId);
        DetailUTHelper.commitExposureEvent(this.getContext(), spm, params);
    }

    /**
     * The isRegistered check makes repeated calls harmless. The reuse manager is destroyed here as
     * well.
     */
    public void destroy(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(mMediaPageAdapter.getReuseManager() != null){
            mMediaPageAdapter.getReuseManager().destroy();
        }
    }

    /**
     * data must not be null, because buildPageItemList dereferences it. Exposure for page 0 is
     * sent only when the detail stage is "SYNC_DATA" and at least one page exists. It runs before
     * any custom page is appended.
     */
    public void setData(MainImagerModel data) {
        mData = data;
        List<PageItem> pageItems = MainImagerModel.buildPageItemList(mData);
        handlePrivateOffer();
        Activity activity = ODUtils.INSTANCE.getActivity(this.getContext());
        if(activity instanceof  DetailActivity){
            DetailActivity detailActivity = (DetailActivity) activity;
            if(detailActivity.getDetailContext() != null
                    && !pageItems.isEmpty()
                    && "SYNC_DATA".equals(detailActivity.getDetailContext().getStage())){
                exposeEvent(pageItems.get(0), 0, data.getOfferId());
            }

            DetailContext detailContext = detailActivity.getDetailContext();
            if(detailContext != null && detailContext.getDetailData() != null){
                //注入 定制化 Pageitem
                insertCustomData(pageItems , detailContext);
            }
        }
        bindList(pageItems);
        PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "renderHeader",
                System.currentTimeMillis());
    }

    /**
     * Appends one page at the end, and only when the custom frame URL is non-empty and the model
     * has at least one extra button.
     */
    private void insertCustomData(List<PageItem> pageItems , DetailContext detailContext) {
        String url = ODUtils.INSTANCE.getCustomFrameType(detailContext);
        if (TextUtils.isEmpty(url)){
            return;
        }
        if (mData.getExtraButton() == null || mData.getExtraButton().isEmpty()) {//没有图标
            return;
        }

        pageItems.add(new PageItem(url,true));
    }

    /**
     * For a private offer the stub is shown and the pager is made INVISIBLE, which keeps its
     * layout space unlike GONE.
     */
    private void handlePrivateOffer() {
        if (mData != null) {
            flLockImageContainer.setVisibility(mData.isPrivacy() ? VISIBLE:GONE);
            if(mData.isPrivacy()){
                mMainViewPager.setVisibility(INVISIBLE);
                // 拦截锁图区域的点击
                flLockImageContainer.setOnClickListener(v -> {
                });
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Handler_.getInstance().removeCallbacks(replayTask);

        if(mMediaPageAdapter != null){
            // Records whether a video was playing, or still waiting to replay, so
            // onAttachedToWindow can replay it.
            shouldReplayWhenAttach = replayPending || mMediaPageAdapter.isPlaying();
            mMediaPageAdapter.pauseVideo();

        }
        // The queued task was removed above, so the pending flag must be cleared to match.
        replayPending = false;

    }

    /**
     * buildReuseComponents and bindTab run even for a null or empty list, before the early return.
     * A list equal to the current one, per List.equals, skips rebinding.
     */
    public void bindList(List<PageItem> pageItems) {
        mMediaPageAdapter.buildReuseComponents(pageItems);
        bindTab();
        if (pageItems == null || pageItems.isEmpty()) {
            return;
        }

        if (pageItems.equals(mPageItems)) {
            return;
        }

        mPageItems = pageItems;
        // A single page disables swiping.
        if (mPageItems.size() == 1) {
            mMainViewPager.setScrollAble(false);
        } else {
            mMainViewPager.setScrollAble(true);
        }

        mMediaPageAdapter.showBlurImage(mData.getOfferTitleInfo() == null ? false : true);

        if(mData != null){
            mMediaPageAdapter.offerId = mData.getOfferId();
            mMediaPageAdapter.setWlImageMode(mData.isIswlImage());
        }

        // The adapter is attached only once. The caption for page 0 is set at that moment, and
        // onEvent sets it after that.
        if (mMainViewPager.getAdapter() != mMediaPageAdapter) {
            mMainViewPager.setAdapter(mMediaPageAdapter);
            changeTxt(mPageItems.get(0), 0);
        }

        mMediaPageAdapter.setMediaList(pageItems);
        bindTab();
        // Each new list starts at page 0, without animation.
        if (mMainViewPager.getCurrentItem() != 0)
            mMainViewPager.setCurrentItem(0, false);
    }

    /**
     * Drops clicks that come within 500 ms of the last accepted one, and ignores video pages that
     * are not playing. The viewer gets a copy of the page list, the adapter's reuse manager and
     * its state listener. On dismiss, the video at the viewer's final position is marked as back
     * in the detail page. Selecting a page in the viewer moves this pager to it.
     */
    private void showLightOff(PageItem pageItem, List<PageItem> dataList, int position) {
        long now =  System.currentTimeMillis();
        if(now - itemClickStamp < 500){//双击
            return;
        }
        itemClickStamp = now;

        if ("video".equals(pageItem.type)) {
            if (!mMediaPageAdapter.isPlaying()) {
                return;
            }
        }

        Activity activity = ODUtils.INSTANCE.getActivity(getContext());
        if (activity instanceof DetailContextProvider) {
            DetailContextProvider contextProvider = (DetailContextProvider) activity;
            DetailContext detailContext = contextProvider.getDetailContext();
            LightOffParams params = new LightOffParams();
            params.detailContext = detailContext;
            params.mediaList = new ArrayList<>(dataList);
            if (mData != null) {
                params.isIswlImage = mData.isIswlImage();
            } else {
                params.isIswlImage = false;
            }
            params.defaultIndex = position;
            params.reuseViewsManager = mMediaPageAdapter.getReuseManager();
            params.stateListener = mMediaPageAdapter.getStateListener();
            params.dismissListener = (dialog, currentPosition) -> {
                VideoComponent videoContainer = mMediaPageAdapter.getVideoComponent(currentPosition);
                if (videoContainer != null) {
                    ReuseVideoView playerView = videoContainer.getVideoContainer();
                    if (playerView != null) {
                        playerView.setVideoFrom(VideoFrom.FROM_DETAIL);
                        playerView.invalidate();
                    }
                }
            };
            params.selectListener = pos -> mMainViewPager.setCurrentItem(pos, false);
            LightOffDialog.showLightOff(params);
        }
    }

    /**
     * Looks up the activity's tab layout and routes tab selection to the pager without animation.
     * Each call replaces the listener.
     */
    private void bindTab() {
        Activity activity = ODUtils.INSTANCE.getActivity(getContext());
        if (activity instanceof DetailActivity) {
            tabLayout = activity.findViewById(R.id.tab_layout);
            tabLayout.setOnTabLayoutListener((currentPosition, lastPosition, triggerMethod) -> {
                mMainViewPager.setCurrentItem(currentPosition, false);
            });


        }
    }


    /**
     * The caption shows the page's SKU name and is hidden when the name is empty.
     */
    private void changeTxt(PageItem pageItem, int position) {
        if(TextUtils.isEmpty(pageItem.getSkuName())){
            descTv.setVisibility(GONE);
        }else{
            descTv.setVisibility(VISIBLE);
            descTv.setText(pageItem.getSkuName());
        }
    }

    /**
     * Does nothing if the parent already has this ratio. Otherwise it cancels any running
     * animation, then either sets the ratio directly or animates from the parent's last ratio to
     * the new one.
     */
    private void setContainerHeightWithAnimation(float ratio, boolean needAnimation) {
        ViewParent parent = getParent();
        if (parent instanceof ODBannerArea) {
            ODBannerArea odBannerContainer = (ODBannerArea) parent;
            if (ratio == odBannerContainer.getLastRatio()) {
                return;
            }

            if (mFrameHeightAnimator != null && mFrameHeightAnimator.isRunning()) {
                mFrameHeightAnimator.cancel();
                mFrameHeightAnimator = null;
            }

            if (!needAnimation) {
                odBannerContainer.updateHeight(ratio);
                return;
            }

            mFrameHeightAnimator = ValueAnimator.ofFloat(odBannerContainer.getLastRatio(), ratio);
            mFrameHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = (float) animation.getAnimatedValue();
                    ((ODBannerArea) parent).updateHeight(ratio);
                }
            });
            mFrameHeightAnimator.start();
        }
    }

    /**
     * Blends the base page's ratio toward the next page's ratio, wrapping the next index past the
     * end. For example, in wl mode with a SKU at 0 (1.0) and an image at 1 (0.75), offset 0.4
     * gives 1.0 + (0.75 − 1.0) × 0.4 = 0.9.
     */
    private void setContainerHeight(int position, float positionOffset) {
        ViewParent parent = getParent();
        if (parent instanceof ODBannerArea) {
            if (mFrameHeightAnimator != null && mFrameHeightAnimator.isRunning()) {
                mFrameHeightAnimator.cancel();
                mFrameHeightAnimator = null;
            }

            float ratio = getComponentExceptRatio(position, 1.0f);
            int nextPosition = position + 1;
            float nextRatio = getComponentExceptRatio(mLastEnableCycleScroll && nextPosition >= mPageItems.size() ? nextPosition % mPageItems.size() : nextPosition, ratio);
            ratio = ratio + (nextRatio - ratio) * positionOffset;

            ((ODBannerArea) parent).updateHeight(ratio);
        }
    }

    /**
     * Returns 0.75 for non-SKU pages in wl image mode, and 1.0 for every other page. Positions out
     * of range also return 1.0.
     */
    private float getComponentExceptRatio(int position, float defaultRatio) {
        if (position >= 0 && position < mPageItems.size()) {
            PageItem pageItem = mPageItems.get(position);
            if (mData.isIswlImage() && !pageItem.isSku()) {
                return 0.75f;
            }
        }

        return 1.0f;
    }
}
