/*
 * Shows an offer's media items in a swipeable pager, with a page counter, a SKU caption, an
 * overlay that hides the images, and an optional floating panel of related offers. setData stores
 * the MainImagerVM model, toggles the overlay and, when the model's dpzh type is "dpzh-float",
 * requests the related offers over the network; the parsed list is posted through Handler_ to
 * initFloatingWindow, which builds the panel only while the view is attached. bindData fills the
 * pager, and two event handlers move the pager to a requested item. The view registers with
 * EventBus in init and unregisters when the host lifecycle reaches ON_DESTROY, while detaching
 * pauses and destroys any playing video.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail.cache.MemCache;
import com.alibaba.wireless.detail.view.SmoothViewPager;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.SimplePageComp;
import com.alibaba.wireless.detail_dx.dxui.imagepage.floatingwindow.FloatingWindowAdapter;
import com.alibaba.wireless.detail_dx.dxui.imagepage.floatingwindow.FloatingWindowItemModel;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.ChangeBannerItemEvent;
import com.alibaba.wireless.detail_dx.pop.odyacht.ODPopPageWindow;
import com.alibaba.wireless.detail_dx.prefetch.IDataFetchTask;
import com.alibaba.wireless.detail_dx.prefetch.ODDataPreFetcher;
import com.alibaba.wireless.mediadetail.ODMediaUtil;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.video.player.AliVideoView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPageView extends SimplePageComp implements LifecycleObserver {
    /**
     * setData compares the model's dpzh type with this exact string to decide whether to request
     * the floating window.
     */
    private static final String WINDOW_SHOW_TYPE = "dpzh-float";

    private SmoothViewPager vpImage;
    private TextView descTv;
    private TextView indexTv;
    private TextView tvPrivateTip;
    private FrameLayout flLockImageContainer;
    private MediaPageAdapter mMediaPageAdapter;
    /**
     * Number of non-SKU items, recounted on each full bind; changeTxt uses it to split page
     * numbering into a main range and a SKU range.
     */
    private int mainSkuNum = 0;
    private List<PageItem> mPageItems;
    private MainImagerVM mData;

    private RecyclerView recyclerView;
    private RelativeLayout floatingDetailWindowRl;
    private RelativeLayout floatingDetailWindowCloseRl;
    private RelativeLayout floatingWindowSmallRl;
    private FloatingWindowAdapter windowAdapter;
    @Deprecated
    private String jumpUrl;
    /**
     * Read by the detail panel's click handler: the pop page opens only when this is non-empty.
     */
    private String newJumpUrl;
    /**
     * The "result" object of the last successful window response, cached under
     * "od_universal_popUp" when the detail panel is clicked.
     */
    private JSONObject componentData;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; initFloatingWindow returns
     * early while it is false, so a response that arrives after detach builds no panel.
     */
    private boolean mAttached=false;
    /**
     * Kept so bindData can remove the listener it added last time before adding a new one, instead
     * of stacking one listener per bind.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public MediaPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLifecycleObserver(context);
    }

    public MediaPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLifecycleObserver(context);
    }

    public MediaPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        registerLifecycleObserver(context);
    }

    /**
     * Removing before adding keeps this view registered at most once with the host lifecycle, so
     * onDestroy runs once; a context that is not a LifecycleOwner gets no ON_DESTROY callback.
     */
    private void registerLifecycleObserver(Context mContext) {
        if (mContext instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) mContext).getLifecycle();
            lifecycle.removeObserver(this);
            lifecycle.addObserver(this);
        }
    }

    private void unregisterLifecycleObserver(Context mContext) {
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().removeObserver(this);
        }
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        vpImage = findViewById(R.id.vp_image);
        descTv = findViewById(R.id.tv_desc);
        indexTv = findViewById(R.id.tv_index);
        tvPrivateTip = findViewById(R.id.tv_lock_image_tip);
        flLockImageContainer = findViewById(R.id.fl_lock_image);
        flLockImageContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
    }

    /**
     * Sends one gateway request for the related-offer group of the current offer. It returns
     * without a request when the model, its offer info or the offer id is missing, and each call
     * sends a new request.
     */
    private void doRequestWindow() {
        //请求数据
        if (mData == null || mData.getOfferInfoModel() == null || TextUtils.isEmpty(mData.getOfferInfoModel().getOfferId())) {
            return;
        }
        MtopApi mtopApi = new MtopApi();
        mtopApi.API_NAME = "mtop.mbox.fc.common.gateway";
        mtopApi.VERSION = "2.0";
        mtopApi.put("fcGroup", "offer-cbu");
        mtopApi.put("fcName", "offerdetail-wireless-service");
        mtopApi.put("serviceName", "offerRecommendGroupService");
        JSONObject paramObject = new JSONObject();
        paramObject.put("offerId", mData.getOfferInfoModel().getOfferId());
        paramObject.put("version", AppUtil.getVersionName());
        paramObject.put("platform", "native");
        mtopApi.put("params", paramObject);

        NetService service = ServiceManager.get(NetService.class);
        service.asynConnect(new NetRequest(mtopApi, POJOResponse.class), new NetDataListener() {
            @Override
            public void onProgress(String url, int progress, int totalSize) {

            }

            @Override
            public void onDataArrive(NetResult result) {
                // A response is used only if it succeeded at both the transport and the API level
                // and its "result" entry is a JSON object; anything else is dropped with no panel
                // shown.
                if (result != null && result.isSuccess() && result.isApiSuccess()) {
                    POJOResponse pojoResponse = (POJOResponse) result.getData();
                    if (pojoResponse != null) {
                        JSONObject apiResult = pojoResponse.getData();
                        if (apiResult != null && apiResult.get("result") instanceof JSONObject) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("offerId", mData.getOfferInfoModel().getOfferId());
                            // The exposure event is committed only when ODDataPreFetcher does not
                            // report success for this context; a context that is not an
                            // IDataFetchTask is passed as null.
                            IDataFetchTask fetchHelper = getContext() instanceof IDataFetchTask ? (IDataFetchTask) getContext() : null;
                            if (!ODDataPreFetcher.INSTANCE.isSucceed(fetchHelper)) {
                                DetailUTHelper.commitExposureEvent(getContext(), "od_dapei_expose", map);
                            }

                            JSONObject data = apiResult.getJSONObject("result");
                            componentData = data;
                            jumpUrl = data.getString("jumpUrl");
                            newJumpUrl = data.getString("newJumpUrl");
                            JSONArray relationOfferInfos = data.getJSONArray("relationOfferInfos");
                            ArrayList<FloatingWindowItemModel> windowItems = new ArrayList<>();
                            // Each related offer becomes one window item, in response order, with
                            // its "offerUrl" stored as the link url.
                            for (int i = 0; i < relationOfferInfos.size(); i++) {
                                JSONObject jsonObject = relationOfferInfos.getJSONObject(i);
                                FloatingWindowItemModel windowItem = new FloatingWindowItemModel();
                                windowItem.setOfferId(jsonObject.getString("offerId"));
                                windowItem.setImageUrl(jsonObject.getString("imageUrl"));
                                windowItem.setLinkUrl(jsonObject.getString("offerUrl"));
                                windowItems.add(windowItem);
                            }
                            // The view work is handed to Handler_ instead of being done inside the
                            // network callback.
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    initFloatingWindow(windowItems);
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the expanded panel and wires its three clicks: close collapses it to the small button,
     * the small button expands it again, and a click on the panel itself opens the pop page. Each
     * click commits a tracking event with the offer id. The width depends on the item count: 3 or
     * more items give 140dp, while 1 or 2 give 109dp.
     */
    private void initFloatingWindow(ArrayList<FloatingWindowItemModel> windowItems) {
        if (!mAttached){
            return;
        }
        recyclerView = findViewById(R.id.od_floating_window_rv);
        floatingDetailWindowRl = findViewById(R.id.od_floating_window_detail_rl);
        floatingDetailWindowCloseRl = findViewById(R.id.od_floating_window_close_rl);
        floatingWindowSmallRl = findViewById(R.id.od_floating_window_small_rl);
        floatingDetailWindowRl.setVisibility(View.VISIBLE);
        floatingDetailWindowCloseRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingDetailWindowRl.setVisibility(View.GONE);
                floatingWindowSmallRl.setVisibility(View.VISIBLE);
                HashMap<String, String> map = new HashMap<>();
                map.put("offerId", mData.getOfferInfoModel().getOfferId());
                DetailUTHelper.commitClickEvent(getContext(), "od_dapei_click_hide", map);
            }
        });
        floatingWindowSmallRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingDetailWindowRl.setVisibility(View.VISIBLE);
                floatingWindowSmallRl.setVisibility(View.GONE);
                HashMap<String, String> map = new HashMap<>();
                map.put("offerId", mData.getOfferInfoModel().getOfferId());
                DetailUTHelper.commitClickEvent(getContext(), "od_dapei_click_show", map);
            }
        });
        floatingDetailWindowRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击到列表页
                MemCache.getInstance().cacheData("od_universal_popUp", componentData);
                // The pop page needs an Activity context and a non-empty newJumpUrl; the data is
                // cached and the click is tracked either way.
                if (!TextUtils.isEmpty(newJumpUrl) && v.getContext() instanceof Activity) {
                    ODPopPageWindow.newInstance((Activity) v.getContext(), newJumpUrl).startShow();
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("offerId", mData.getOfferInfoModel().getOfferId());
                DetailUTHelper.commitClickEvent(getContext(), "od_dapei_click_to_list", map);
            }
        });
        if (windowItems.size() > 2) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingDetailWindowRl.getLayoutParams();
            layoutParams.width=DisplayUtil.dipToPixel(140);
            floatingDetailWindowRl.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) floatingDetailWindowRl.getLayoutParams();
            layoutParams.width=DisplayUtil.dipToPixel(109);
            floatingDetailWindowRl.setLayoutParams(layoutParams);
        }
        windowAdapter = new FloatingWindowAdapter(windowItems);
        // Items scroll in one horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(windowAdapter);
    }

    /**
     * Moves the pager without animation when a banner elsewhere selects an item of this same
     * offer. Events for another offer id, a negative index or an index past the list are ignored:
     * with 5 items, index 4 is applied and index 5 is not.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangeBannerItemEvent event) {
        if (event == null) {
            return;
        }
        if (mData == null || mData.getOfferInfoModel() == null) {
            return;
        }
        if (!event.offerId.equals(mData.getOfferInfoModel().getOfferId())) {
            return;
        }

        int currentIndex = event.index;
        if (currentIndex < 0) {
            return;
        }
        if (mPageItems != null && currentIndex < mPageItems.size()) {
            vpImage.setCurrentItem(currentIndex, false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterLifecycleObserver(getContext());
    }

    @Override
    public void onEvent(PageItem event) {
        if (mPageItems == null) {
            return;
        }
        int index = mPageItems.indexOf(event);
        if (index < 0 || index == vpImage.getCurrentItem()) {
            return;
        }
        vpImage.setCurrentItem(index);
    }

    /**
     * mData must be set first because handlePrivateOffer and doRequestWindow both read it.
     */
    public void setData(MainImagerVM data) {
        this.mData = data;
        handlePrivateOffer();
        if (data != null && WINDOW_SHOW_TYPE.equals(data.getDpzh_Type())) {
            doRequestWindow();
        }
    }

    /**
     * The overlay is shown exactly when the model hides all images, and its tip text comes from
     * the model in either case.
     */
    private void handlePrivateOffer() {
        if (mData == null) {
            return;
        }
        boolean isPrivateOffer = mData.isHideAllImage();
        flLockImageContainer.setVisibility(isPrivateOffer ? View.VISIBLE : View.GONE);
        tvPrivateTip.setText(mData.getPrivateImgDesc());
    }


    @Override
    public void bindData(List<PageItem> items) {
        if (items == null || items.isEmpty() || items.equals(mPageItems)) {
            return;
        }
        // This path needs mMediaPageAdapter, which exists because mPageItems becomes non-empty
        // only after an earlier bind that created it.
        if (needFreshFirstPicture(items)) {
            mMediaPageAdapter.freshFirstPicture(items.get(0));
            mMediaPageAdapter.updateList(items);
            mPageItems = items;
            return;
        }
        mPageItems = items;
        mainSkuNum = 0;
        // Example: one video, four images and three SKU images give mainSkuNum 5.
        for (PageItem item : mPageItems) {
            if (!item.isSku()) {
                mainSkuNum++;
            }
        }
        if (mMediaPageAdapter == null) {
            mMediaPageAdapter = new MediaPageAdapter();
        }
        if (mData != null) {
            mMediaPageAdapter.setMenuModel(mData.isMenuModel());
            mMediaPageAdapter.offerId = mData.getOfferId();
            mMediaPageAdapter.setWlImageMode(mData.isIswlImage());
        }
        // The adapter is attached only once, and the text for item 0 is set then; later binds
        // reuse it and only replace its list.
        if (vpImage.getAdapter() != mMediaPageAdapter) {
            vpImage.setAdapter(mMediaPageAdapter);
            changeTxt(mPageItems.get(0), 0);
        }

        mMediaPageAdapter.setMediaList(items);
        // A tap pauses the video and opens the full media view at the tapped position, passing a
        // copy of the list.
        mMediaPageAdapter.setOnItemClickListener(new MediaPageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mMediaPageAdapter.pauseVideo();
                ODMediaUtil.start(new ArrayList<>(items), mData.getOfferInfoModel().getOfferId(), position);
                DataTrack.getInstance().viewClick("", "bigimage", new HashMap<String, String>());
            }
        });
        vpImage.removeOnPageChangeListener(mPageChangeListener);
        vpImage.addOnPageChangeListener(mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Pauses the video, updates the caption and counter, and dispatches the newly
                // shown item to observers.
                PageItem item = mPageItems.get(position);
                mMediaPageAdapter.pauseVideo();
                changeTxt(item, position);
                dispatchEvent(item);
            }
        });
        if (vpImage.getCurrentItem() != 0) {
            vpImage.setCurrentItem(0, false);
        }
    }

    /**
     * True only when both lists are non-empty and the same size, the pager is on page 0, and the
     * new first item is custom while the old one is not.
     */
    private boolean needFreshFirstPicture(List<PageItem> items) {
        if (!items.isEmpty() && mPageItems != null && !mPageItems.isEmpty()) {
            int currentItem = vpImage.getCurrentItem();
            if (currentItem == 0 && items.size() == mPageItems.size()) {
                PageItem currentItem1 = items.get(0);
                PageItem currentItem2 = mPageItems.get(0);
                if (currentItem1.isCustom() && !currentItem2.isCustom()) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Main items count from 1 up to mainSkuNum; SKU items count from 1 within the SKU range. With
     * mainSkuNum 5 and 8 items, position 2 shows "3/5" and SKU position 6 shows "2/3".
     */
    private void changeTxt(PageItem item, int position) {
        if (TextUtils.isEmpty(item.getSkuName())) {
            descTv.setVisibility(GONE);
        } else {
            descTv.setVisibility(VISIBLE);
            descTv.setText(item.getSkuName());
        }
        if (item.isSku()) {
            indexTv.setText(String.format("%d/%d", position - mainSkuNum + 1, mPageItems.size() - mainSkuNum));
        } else {
            indexTv.setText(String.format("%d/%d", position + 1, mainSkuNum));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_page_view;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached=false;
        if (mMediaPageAdapter != null) {
            mMediaPageAdapter.pauseVideo();
            AliVideoView aliVideoView = mMediaPageAdapter.getVideoView();
            if (aliVideoView != null) {
                aliVideoView.destroy();
            }
        }
    }

}
