/*
 * A horizontal, page-snapping banner built on a RecyclerView: it turns a MainImagerVM into
 * BannerItem rows for a BannerAdapter and opens a media viewer when an item is clicked. setData
 * builds two lists from the same model. The banner list holds the video first, then the images,
 * then a trailing placeholder of type 142. The media list holds the video first, then the images,
 * and is handed to ODMediaUtil.start. Scroll, touch, window attach and detach, resume and destroy
 * events are forwarded to the adapter and to a lazily created BannerSwipeEndHandler. When the
 * context is a LifecycleOwner, the view observes its lifecycle until ON_DESTROY.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.detail_flow.util.BannerSwipeEndHandler;
import com.alibaba.wireless.detail_flow.util.RVEdgeHelper;
import com.alibaba.wireless.mediadetail.ODMediaUtil;
import com.alibaba.wireless.mediadetail.bean.MediaItemBean;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferBannerView extends FrameLayout implements LifecycleObserver {
    private View mContent;
    private RecyclerView rvBanner;
    private BannerAdapter mAdapter;
    private MainImagerVM mData;
    private BannerSwipeEndHandler mSwipeEndHandler;

    public OfferBannerView(Context context) {
        super(context);
        initView();
        registerLifecycleObserver(context);
    }

    public OfferBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        registerLifecycleObserver(context);
    }

    public OfferBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        registerLifecycleObserver(context);
    }

    /**
     * Removing before adding keeps a single registration if this runs again for the same
     * lifecycle; a context that is not a LifecycleOwner gets no ON_RESUME or ON_DESTROY callbacks
     * at all.
     */
    private void registerLifecycleObserver(Context context) {
        if (context instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            lifecycle.removeObserver(this);
            lifecycle.addObserver(this);
        }
    }

    private void unregisterLifecycleObserver(Context context) {
        if (context instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) context).getLifecycle();
            lifecycle.removeObserver(this);
        }
    }

    private void initView() {
        // Inflated without a parent, so the layout attributes of the XML root are ignored and
        // addView gives the content default FrameLayout layout params.
        mContent = LayoutInflater.from(getContext()).inflate(R.layout.detail_banner_view_layout_v2, null);
        rvBanner = mContent.findViewById(R.id.rv_banner);

        addView(mContent);

        // The adapter starts with an empty list so the RecyclerView is fully wired before setData
        // supplies real items.
        mAdapter = new BannerAdapter(Collections.<BannerItem>emptyList());
        rvBanner.setAdapter(mAdapter);
        rvBanner.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvBanner.setHasFixedSize(true);

        // PagerSnapHelper makes every drag or fling settle on a single item, so the banner
        // advances one page at a time.
        new PagerSnapHelper().attachToRecyclerView(rvBanner);
        rvBanner.addOnScrollListener(mOnScrollListener);
    }

    /**
     * Null data is ignored and leaves the previous content showing. Each call hands the model to
     * the adapter before the new list and replaces the click listener, which captures this call's
     * media list and model.
     */
    public void setData(final MainImagerVM data) {
        if (data == null) {
            return;
        }
        mData = data;
        final List<BannerItem> list = readBannerItems(data);

        mAdapter.setMainImageVM(data);
        mAdapter.update(list);
        final ArrayList<MediaItemBean> mediaList = readMediaItems(data);
        mAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked adapter position is used directly as the index into mediaList, which
                // lists the video (if any) and then the images in banner order; the offer id is
                // null when the model has no offer info.
                ODMediaUtil.start(mediaList, data.getOfferInfoModel() != null ? data.getOfferInfoModel().getOfferId() : null, position);
            }
        });
    }

    /**
     * The video entry comes first and carries the video id as mediaId, but only when hasVideo() is
     * true; a null image list yields just that entry or an empty list.
     */
    private ArrayList<MediaItemBean> readMediaItems(MainImagerVM data) {
        ArrayList<MediaItemBean> mediaBeans = new ArrayList<>();
        if (data.hasVideo()) {
            MediaItemBean bean = new MediaItemBean(data.getVideoUrl());
            bean.mediaId = data.getVideoId();
            mediaBeans.add(bean);
        }

        if (data.getOfferImg() == null) {
            return mediaBeans;
        }
        for (String s : data.getOfferImg()) {
            mediaBeans.add(new MediaItemBean(s));
        }
        return mediaBeans;
    }

    /**
     * Example: video URL "v" and images [a, b] give four items: (a, v, 141), (a, "", 141), (b, "",
     * 141), ("", "", 142). Without images the video item gets an empty cover.
     */
    private List<BannerItem> readBannerItems(MainImagerVM data) {
        List<BannerItem> list = new ArrayList<>();
        List<String> offerImg = data.getOfferImg();
        String videoUrl = data.getVideoUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            // the video item uses the first image as its cover
            String firstImg = "";
            if (offerImg != null && offerImg.size() > 0) {
                firstImg = offerImg.get(0);
            }
            list.add(new BannerItem(firstImg, videoUrl,
                    141));
        }

        if (data != null) {
            if (data.getOfferImg() != null) {
                for (int index = 0; index < offerImg.size(); index++) {
                    String imgUrl = offerImg.get(index);

                    list.add(new BannerItem(imgUrl, "", 141));
                }
            }

        }

        // trailing placeholder item
        list.add(new BannerItem("", "", 142));
        return list;
    }

    /**
     * Reports one completed swipe. onScrolled marks any movement; the next change to idle clears
     * the mark, tells the swipe-end handler whether the list has reached its end, and logs a
     * banner_MovePic event with the offer id when known. Other states, or reaching idle without
     * movement, return early.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        boolean mScrolled = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                mScrolled = false;
            } else {
                return;
            }

            Map<String, String> trackParam = new HashMap<>();
            if (mData != null && mData.getOfferInfoModel() != null) {
                trackParam.put("offerId", mData.getOfferInfoModel().getOfferId());
            }
            boolean hasArrivedEnd = RVEdgeHelper.hasArrivedEnd(recyclerView);
            getSwipeEndHandler().onBannerEnd(hasArrivedEnd);

            DetailUTHelper.commitClickEvent(getContext(), "banner_MovePic", trackParam);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                mScrolled = true;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAdapter != null) {
            mAdapter.onParentAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdapter != null) {
            mAdapter.onParentDetachedToWindow();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (mAdapter != null) {
            mAdapter.onParentResume();
        }
    }

    /**
     * Also removes the lifecycle observer, so this view gets no further lifecycle callbacks after
     * ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.onParentDestroy();
        }
        unregisterLifecycleObserver(getContext());
    }

    /**
     * Created on first use and kept for the view's lifetime, so scroll and touch events share one
     * handler.
     */
    private BannerSwipeEndHandler getSwipeEndHandler() {
        if (mSwipeEndHandler == null) {
            mSwipeEndHandler = new BannerSwipeEndHandler(getContext());
        }
        return mSwipeEndHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children receive the touch first and their result is returned unchanged; the handler
        // only observes the event and cannot consume it.
        boolean res = super.dispatchTouchEvent(ev);
        getSwipeEndHandler().onTouch(ev);
        return res;
    }
}
