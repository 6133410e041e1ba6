/*
 * Shows a product's media carousel in a ViewPager, along with a tab strip, a SKU-name caption, a
 * lock overlay for private images, a barrage layer and an optional floating window of related
 * offers loaded from the network. setData stores the view model and creates the barrage manager
 * once. It also updates the lock overlay and may start the floating-window request. bindData then
 * installs the adapter, tabs and click and page-change listeners for a list of pages. EventBus
 * carries PageItem and ChangeBannerItemEvent in both directions, mAttached guards the asynchronous
 * floating-window render, and ON_DESTROY unregisters EventBus and the lifecycle observer.
 */
package com.alibaba.wireless.detail_dx.dxui.imagepage.mainimagev2;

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
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail.cache.MemCache;
import com.alibaba.wireless.detail.view.ODMutableTabLayout;
import com.alibaba.wireless.detail.view.SmoothViewPager;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.PageItem;
import com.alibaba.wireless.detail_dx.dxui.imagepage.base.SimplePageComp;
import com.alibaba.wireless.detail_dx.dxui.imagepage.floatingwindow.FloatingWindowAdapter;
import com.alibaba.wireless.detail_dx.dxui.imagepage.floatingwindow.FloatingWindowItemModel;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner.MainImagerVM;
import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.ChangeBannerItemEvent;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.detail_dx.model.industryod.MutableTabInfo;
import com.alibaba.wireless.detail_dx.pop.odyacht.ODPopPageWindow;
import com.alibaba.wireless.detail_dx.prefetch.IDataFetchTask;
import com.alibaba.wireless.detail_dx.prefetch.ODDataPreFetcher;
import com.alibaba.wireless.detail_nested.manager.ODBarrageManager;
import com.alibaba.wireless.mediadetail.ODMediaUtil;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.plugin.model.SkuInfoCache;
import com.alibaba.wireless.roc.component.ui.DinamicRenderContainer;
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo;
import com.alibaba.wireless.roc.track.ExposeHelper;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.video.player.AliVideoView;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.application.common.ApmManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPageViewV2 extends SimplePageComp implements LifecycleObserver {
    /**
     * Value of mData.getDpzh_Type() that makes setData request the floating window.
     */
    private static final String WINDOW_SHOW_TYPE = "dpzh-float";
    private MainImagerVM mData;
    private ODMutableTabLayout tabLayout;
    private TextView tvPrivateTip;
    private TextView descTv;
    private FrameLayout flLockImageContainer;
    private RecyclerView recyclerView;
    private SmoothViewPager vpImage;
    private MediaPageAdapterV2 mMediaPageAdapter;
    /**
     * The list from the last bindData call; pager positions index into it, and incoming PageItem
     * events are mapped to a position with indexOf on it.
     */
    private List<PageItem> mPageItems;
    private FloatingWindowAdapter windowAdapter;
    private RelativeLayout floatingDetailWindowRl;
    private RelativeLayout floatingDetailWindowCloseRl;
    private RelativeLayout floatingWindowSmallRl;
    /**
     * Count of non-SKU items, recomputed only on the full rebind path of bindData; the
     * first-picture refresh path leaves it unchanged.
     */
    private int mainSkuNum = 0;
    /**
     * Created once in setData when the top activity is an IOfferDetailInfoProvider; shown on
     * attach and hidden on detach.
     */
    private ODBarrageManager manager;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; initFloatingWindow checks it
     * because it runs from a Runnable posted after the network reply, possibly after detach.
     */
    private boolean mAttached = false;
    @Deprecated
    private String jumpUrl;
    /**
     * Taken from the floating-window response; a click on the expanded window opens it as a pop
     * page when it is non-empty.
     */
    private String newJumpUrl;
    /**
     * The whole "result" object of the floating-window response, put into MemCache under
     * "od_universal_popUp" when the expanded window is clicked.
     */
    private JSONObject componentData;
    /**
     * Kept so a later bindData can remove the previous listener before adding a new one; without
     * this, listeners would pile up and each page change would send its exposures several times.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public MediaPageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLifecycleObserver(context);
    }

    public MediaPageViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerLifecycleObserver(context);
    }

    public MediaPageViewV2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        registerLifecycleObserver(context);
    }

    /**
     * Removing before adding means repeated calls from any constructor leave exactly one
     * registration. A context that is not a LifecycleOwner gets no ON_DESTROY callback.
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
            ((LifecycleOwner) context).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Caches the child views and registers for EventBus; the matching unregister is in onDestroy.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        vpImage = findViewById(com.alibaba.lite.R.id.vp_image);
        descTv = findViewById(com.alibaba.lite.R.id.tv_desc);
        tabLayout = findViewById(com.alibaba.lite.R.id.tab_layout);
        tvPrivateTip = findViewById(com.alibaba.lite.R.id.tv_lock_image_tip);
        flLockImageContainer = findViewById(com.alibaba.lite.R.id.fl_lock_image);
        // A clickable view consumes touches, so the empty listener stops taps on the lock overlay
        // from reaching the pager underneath.
        flLockImageContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //静默处理点击事件
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (manager != null) {
            manager.show();
        }
        mAttached = true;
    }

    /**
     * Starts the request only when an offer id is present. It sends the offer id, app version name
     * and platform "native" to the gateway service. The reply is handled asynchronously in
     * onDataArrive, which ends by posting the view work to initFloatingWindow.
     */
    private void doRequestWindow() {
        if (mData != null && mData.getOfferInfoModel() != null && !TextUtils.isEmpty(mData.getOfferInfoModel().getOfferId())) {
            MtopApi api = new MtopApi();
            api.API_NAME = "mtop.mbox.fc.common.gateway";
            api.VERSION = "2.0";
            api.put("fcGroup", "offer-cbu");
            api.put("fcName", "offerdetail-wireless-service");
            api.put("serviceName", "offerRecommendGroupService");
            JSONObject params = new JSONObject();
            params.put("offerId", mData.getOfferInfoModel().getOfferId());
            params.put("version", AppUtil.getVersionName());
            params.put("platform", "native");
            api.put("params", params);
            NetService netService = ServiceManager.get(NetService.class);
            netService.asynConnect(new NetRequest(api, POJOResponse.class), new NetDataListener() {
                @Override
                public void onDataArrive(NetResult netResult) {
                    // Both the transport result and the API result must report success; any other
                    // reply is silently dropped and no window appears.
                    if (netResult != null && netResult.isSuccess() && netResult.isApiSuccess()) {
                        POJOResponse result = (POJOResponse) netResult.getData();
                        if (result != null) {
                            JSONObject obj = result.getData();
                            if (obj != null && obj.get("result") instanceof JSONObject) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("offerId", mData.getOfferInfoModel().getOfferId());
                                IDataFetchTask ldt = null;
                                // ldt stays null when the context is not an IDataFetchTask; it is
                                // then passed to isSucceed as null.
                                if (getContext() instanceof IDataFetchTask) {
                                    ldt = (IDataFetchTask)getContext();
                                }
                                // The exposure event is sent only when the prefetcher does not
                                // report success for this context's task.
                                boolean isSucceed = ODDataPreFetcher.INSTANCE.isSucceed(ldt);
                                if (!isSucceed) {
                                    DetailUTHelper.commitExposureEvent(getContext(), "od_dapei_expose", params);
                                }
                                //新增点播模态化
                                JSONObject jsonObject = obj.getJSONObject("result");
                                // componentData and both jump URLs are overwritten before
                                // relationOfferInfos is checked, so a reply without that array
                                // still replaces them even though no window is rendered.
                                componentData = jsonObject;
                                //兼容老数据跳转链接模式
                                jumpUrl = jsonObject.getString("jumpUrl");
                                //模块内跳转
                                newJumpUrl = jsonObject.getString("newJumpUrl");
                                JSONArray relationOfferInfos = jsonObject.getJSONArray("relationOfferInfos");
                                if (relationOfferInfos == null) {
                                    return;
                                }
                                ArrayList<FloatingWindowItemModel> list = new ArrayList<>();
                                // Each related offer becomes one item carrying its offerId,
                                // imageUrl and offerUrl (as the link); the order of the array is
                                // kept.
                                for(int i = 0; i < relationOfferInfos.size(); i++) {
                                    JSONObject object = relationOfferInfos.getJSONObject(i);
                                    FloatingWindowItemModel windowItemModel = new FloatingWindowItemModel();
                                    String offerId = object.getString("offerId");
                                    windowItemModel.setOfferId(offerId);
                                    String imgUrl = object.getString("imageUrl");
                                    windowItemModel.setImageUrl(imgUrl);
                                    String linkUrl = object.getString("offerUrl");
                                    windowItemModel.setLinkUrl(linkUrl);
                                    list.add(windowItemModel);
                                }
                                // View changes are made in a Runnable posted through Handler_, not
                                // in the network callback itself; the view may have detached by
                                // the time it runs.
                                Handler_.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //刷新浮窗UI
                                        initFloatingWindow(list);
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public void onProgress(String desc, int progress, int total) {

                }
            });
        }
    }

    /**
     * Shows the expanded window and wires three clicks. Close collapses the window to the small
     * one, the small one expands it again, and the expanded one opens the pop page. Each click
     * sends a tracking event with the offer id.
     */
    private void initFloatingWindow(ArrayList<FloatingWindowItemModel> list) {
        //二次检查(保证不在onDetachedFromWindow执行后渲染)
        if (!mAttached) {
            return;
        }
        // The floating-window views are looked up here, at first render, rather than in init.
        recyclerView = findViewById(com.alibaba.lite.R.id.od_floating_window_rv);
        floatingDetailWindowRl = findViewById(com.alibaba.lite.R.id.od_floating_window_detail_rl);
        floatingDetailWindowCloseRl = findViewById(com.alibaba.lite.R.id.od_floating_window_close_rl);
        floatingWindowSmallRl = findViewById(com.alibaba.lite.R.id.od_floating_window_small_rl);
        floatingDetailWindowRl.setVisibility(View.VISIBLE);
        floatingDetailWindowCloseRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingDetailWindowRl.setVisibility(View.GONE);
                floatingWindowSmallRl.setVisibility(View.VISIBLE);
                HashMap<String, String> params = new HashMap<>();
                params.put("offerId", mData.getOfferInfoModel().getOfferId());
                DetailUTHelper.commitClickEvent(getContext(), "od_dapei_click_hide", params);
            }
        });
        floatingWindowSmallRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingDetailWindowRl.setVisibility(View.VISIBLE);
                floatingWindowSmallRl.setVisibility(View.GONE);
                HashMap<String, String> params = new HashMap<>();
                params.put("offerId", mData.getOfferInfoModel().getOfferId());
                DetailUTHelper.commitClickEvent(getContext(), "od_dapei_click_show", params);
            }
        });
        floatingDetailWindowRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转模块内
                //缓存组件数据
                MemCache.getInstance().cacheData("od_universal_popUp", componentData);
                if (!TextUtils.isEmpty(newJumpUrl) && v.getContext() instanceof Activity) {
                    ODPopPageWindow.newInstance((Activity) v.getContext(), newJumpUrl).startShow();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("offerId", mData.getOfferInfoModel().getOfferId());
                DetailUTHelper.commitClickEvent(getContext(), "od_dapei_click_to_list", params);
            }
        });
        // Width depends on item count: three or more items get 140dp, and two, one or zero items
        // get 109dp. For example, a reply with 3 offers gives 140dp, and an empty array gives
        // 109dp with an empty list.
        if (list.size() > 2) {
            //3个样式
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)floatingDetailWindowRl.getLayoutParams();
            layoutParams.width = DisplayUtil.dipToPixel(140);
            floatingDetailWindowRl.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)floatingDetailWindowRl.getLayoutParams();
            layoutParams.width = DisplayUtil.dipToPixel(109);
            floatingDetailWindowRl.setLayoutParams(layoutParams);
        }
        // A new adapter and layout manager are set on every render, so a second reply replaces the
        // shown offers rather than appending to them.
        windowAdapter = new FloatingWindowAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(windowAdapter);
    }

    /**
     * Moves the pager without animation, but only when the event's offerId equals this carousel's
     * offer id and the index is inside the current page list. For example, index 3 with 3 pages is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ChangeBannerItemEvent event) {
        if (event == null || mData == null || mData.getOfferInfoModel() == null) {
            return;
        }
        if (event.offerId.equals(mData.getOfferInfoModel().getOfferId())) {
            if (event.index >= 0 && mPageItems != null && event.index < mPageItems.size()) {
                vpImage.setCurrentItem(event.index, false);
            }
        }
    }

    /**
     * Pairs with the register in init and the observer added in the constructor; both are removed
     * here so the destroyed screen stops getting events.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterLifecycleObserver(getContext());
    }

    /**
     * Selects the page holding the posted item, without doing anything when it is already current.
     */
    @Override
    public void onEvent(PageItem event) {
        if (mPageItems == null) {
            return;
        }
        // indexOf gives -1 when the item is not in the current list; such an item is ignored.
        int tag = mPageItems.indexOf(event);
        if (tag < 0 || tag == vpImage.getCurrentItem()) {
            return;
        }
        vpImage.setCurrentItem(tag);
    }

    /**
     * Acts only when the top activity is an IOfferDetailInfoProvider whose offer id equals
     * mData's, so carousels of other offers ignore the event. onPageSelected posts the selected
     * item back onto EventBus; that item arrives here with an index equal to the current page and
     * returns, which prevents a loop.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void pageChangeEvent(PageItem pageItem) {
        Activity activity = ApmManager.getTopActivity();
        if (activity instanceof IOfferDetailInfoProvider) {
            IOfferDetailInfoProvider provider = (IOfferDetailInfoProvider) activity;
            if (mData == null || provider.getOfferId() == null || !provider.getOfferId().equals(mData.getOfferId())) {
                return;
            }
        } else {
            return;
        }
        if (mPageItems == null) {
            return;
        }
        int tag = mPageItems.indexOf(pageItem);
        if (tag < 0 || tag == vpImage.getCurrentItem()) {
            return;
        }
        vpImage.setCurrentItem(tag);
    }

    /**
     * Expected to run before bindData, because bindData reads mData's spm without a null check
     * when it first creates the adapter.
     */
    public void setData(MainImagerVM data) {
        mData = data;
        Activity activity = ApmManager.getTopActivity();
        // The manager == null check makes the barrage manager a one-time setup; later setData
        // calls reuse it even if the offer detail data has changed.
        if (activity instanceof IOfferDetailInfoProvider && manager == null) {
            DXOfferDetailData detailData = ((IOfferDetailInfoProvider) activity).getOfferDetailData();
            FrameLayout frameLayout = findViewById(com.alibaba.lite.R.id.barrage_container);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
            int height;
            // The bottom margin is 70% of the image height. On a 1080px-wide screen, a wl image is
            // 1080*4/3 = 1440 high, giving a margin of 1008; otherwise the height is 1080 and the
            // margin is 756. The left margin is 10dp.
            if (this.mData.isIswlImage()) {
                height = DisplayUtil.getScreenWidth() * 4 / 3;
            } else {
                height = DisplayUtil.getScreenWidth();
            }
            //todo 这是硬编码,bad case
            params.setMargins(DisplayUtil.dipToPixel(10), 0, 0, (int)(height * 0.7));
            manager = new ODBarrageManager(frameLayout, detailData, "image");
        }

        // The lock overlay is refreshed on every setData, and the floating-window request is
        // repeated each time the type matches.
        handlePrivateOffer();
        if (mData != null && WINDOW_SHOW_TYPE.equals(mData.getDpzh_Type())) {
            //请求浮窗
            doRequestWindow();
        }
    }

    /**
     * 处理私密图片内的文案和交互
     */
    private void handlePrivateOffer() {
        // The overlay is shown when all images are hidden, and its tip text comes from the private
        // image description.
        if (mData != null) {
            flLockImageContainer.setVisibility(mData.isHideAllImage() ? View.VISIBLE : View.GONE);
            tvPrivateTip.setText(mData.getPrivateImgDesc());
        }
    }

    @Override
    public void bindData(final List<PageItem> list) {
        // List.equals compares element by element, so binding an equal list keeps the current
        // page, adapter and listeners unchanged.
        if (list == null || list.isEmpty() || list.equals(mPageItems)) {
            return;
        }
        //首图变为自定义图时只刷新首帧
        if (needFreshFirstPicture(list)) {
            // Fast path: only the first frame and the adapter's list are updated. The tabs,
            // listeners and the current page from the previous bind stay as they were.
            mMediaPageAdapter.freshFirstPicture(list.get(0));
            mMediaPageAdapter.updateList(list);
            mPageItems = list;
            return;
        }
        mPageItems = list;
        //记录非SKU项的数量
        mainSkuNum = 0;
        for (PageItem pageItem : mPageItems) {
            if (!pageItem.isSku()) {
                mainSkuNum ++;
            }
        }
        // The adapter is created once; spmC is copied from mData only at that moment and never
        // refreshed on later binds.
        if (this.mMediaPageAdapter == null) {
            mMediaPageAdapter = new MediaPageAdapterV2();
            mMediaPageAdapter.spmC = mData.getSpm();
        }
        // These adapter settings are applied on every full bind, so a new view model takes effect
        // for menu mode, offer id and wl image mode.
        if (this.mData != null) {
            mMediaPageAdapter.setMenuModel(this.mData.isMenuModel());
            mMediaPageAdapter.offerId = this.mData.getOfferId();
            mMediaPageAdapter.setWlImageMode(this.mData.isIswlImage());
        }
        // The adapter is attached to the pager only once; the caption is set for item 0 at that
        // moment because no page-selected callback has fired yet.
        if (vpImage.getAdapter() != mMediaPageAdapter) {
            vpImage.setAdapter(mMediaPageAdapter);
            mMediaPageAdapter.vp = vpImage;
            changeTxt(mPageItems.get(0), 0);
        }
        mMediaPageAdapter.setMediaList(list);

        //补曝光
        compensateExpose(getContext());

        //绑定tab
        bindTab();

        // The spm is mData's spm plus "video_darklight_play" for videos, or "pic/<position>" for
        // other items. For example, the picture at position 2 gives spm + "pic/2". Any playing
        // video is then paused and the full-screen media page opens with a copy of this bind's
        // list at that position.
        mMediaPageAdapter.setOnItemClickListener(new MediaPageAdapterV2.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if ("video".equals(mPageItems.get(position).type)) {
                    String spmD = "video_darklight_play";
                    String spm = mData.getSpm() + spmD;
                    DetailUTHelper.commitClickEvent(spm, spm, getContext());
                } else {
                    String spmD = "pic/" + position;
                    String spm = mData.getSpm() + spmD;
                    DetailUTHelper.commitClickEvent(spm, spm, getContext());
                }
                mMediaPageAdapter.pauseVideo();
                ODMediaUtil.start(new ArrayList<PageItem>(list), mData.getOfferInfoModel().getOfferId(), position);
                //采集新增的bigimage点击曝光
                DataTrack.getInstance().viewClick("", "bigimage", new HashMap<>());
            }
        });
        if (mPageChangeListener != null) {
            vpImage.removeOnPageChangeListener(mPageChangeListener);
        }
        // On each selection this listener sends an exposure event that depends on the kind of
        // item. For SKU items it also records the chosen SKU. It then switches the video, syncs
        // the tab and caption, and posts the item on EventBus.
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                PageItem pageItem = mPageItems.get(position);
                // Inserted (additional) items get both a component exposure and an spm exposure;
                // the spm suffix comes from the view model instead of the position.
                if (pageItem.isAdditional()) {
                    //兼容插入视图曝光
                    exposeAdditionalView(pageItem);
                    String spmD = mData.getExpoTrackInfo();
                    String spm = mData.getSpm() + spmD;
                    DetailUTHelper.commitExposureOnceEvent(getContext(), spm, spm, true);
                } else if ("video".equals(pageItem.type)) {
                    String spmD = "video/" + position;
                    String spm = mData.getSpm() + spmD;
                    DetailUTHelper.commitExposureOnceEvent(getContext(), spm, spm, true);
                } else {
                    String spmD = "pic/" + position;
                    String spm = mData.getSpm() + spmD;
                    DetailUTHelper.commitExposureOnceEvent(getContext(), spm, spm, true);
                }
                DetailUTHelper.commitClickEvent(getContext(), "od_image_slide");
                // The selected SKU's image and name are saved as "activeProp" into the cached SKU
                // info for this offer. A new object is created when the cache has none, so the
                // save always happens.
                if (pageItem.isSku()) {
                    String offerId = mData.getOfferId();
                    JSONObject obj = SkuInfoCache.getInstance().getSkuInfo(offerId, false);
                    if (obj == null) {
                        obj = new JSONObject();
                    }
                    JSONObject json = new JSONObject();
                    json.put("imageUrl", pageItem.mediaUrl);
                    json.put("name", pageItem.getSkuName());
                    obj.put("activeProp", json);
                    SkuInfoCache.getInstance().saveSkuInfo(offerId, obj);
                }
                // The previous video is paused before the player is attached at the new position.
                mMediaPageAdapter.pauseVideo();
                mMediaPageAdapter.attachVideo(position);
                tabLayout.changeTabFromIndex(position);
                changeTxt(pageItem, position);
                // Other listeners on EventBus learn the selection from this post; this view's own
                // pageChangeEvent receives it too and returns because the index is already
                // current.
                EventBus.getDefault().post(pageItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpImage.addOnPageChangeListener(mPageChangeListener);
        // After a full rebind the pager goes back to the first page without animation; a change of
        // index fires onPageSelected on the listener that was just added.
        if (vpImage.getCurrentItem() != 0) {
            vpImage.setCurrentItem(0, false);
        }
    }

    /**
     * 补曝光兼容插入视图
     */
    private void exposeAdditionalView(PageItem pageItem) {
        // Looks up the inserted component's view through the context when the context is an
        // IOfferDetailInfoProvider. It continues only when that view is a DinamicRenderContainer
        // with at least one child. It reads trackInfo from the root's "data" object and exposes
        // the component at once, with a null trackInfo when "data" is missing.
        if (getContext() instanceof IOfferDetailInfoProvider ) {
            IOfferDetailInfoProvider provider = (IOfferDetailInfoProvider)getContext();
            View view = provider.findAdditionalComponent(pageItem.getComponentName());
            if (view instanceof DinamicRenderContainer) {
                DinamicRenderContainer container = (DinamicRenderContainer)view;
                if (container.getChildCount() > 0) {
                    // The first child of the container is cast to DXRootView without a type check.
                    DXRootView dxRootView = (DXRootView)container.getChildAt(0);
                    if (dxRootView.getData() == null) {
                        return;
                    }
                    JSONObject data = dxRootView.getData().getJSONObject("data");
                    TrackInfoDo trackInfoDo = null;
                    if (data != null) {
                        trackInfoDo =  data.getObject("trackInfo", TrackInfoDo.class);
                    }
                    ExposeHelper.exposeComponentImmediately(pageItem.getComponentName(), trackInfoDo);
                }
            }
        }
    }

    /**
     * Builds four tabs in a fixed order: video, picture, style (SKU) and additional view. Each tab
     * carries a count and a tracking key. A tab click moves the pager to the index the layout
     * reports, without animation, and sends mData's spm plus the tab key as a click event.
     */
    private void bindTab() {
        ArrayList<MutableTabInfo> data = new ArrayList<>();
        MutableTabInfo videoTabInfo = readVideoInfo();
        MutableTabInfo picTabInfo = readPictureInfo();
        MutableTabInfo shapeTabInfo = readShapeInfo();
        MutableTabInfo additionTabInfo = readAdditionViewInfo();
        data.add(videoTabInfo);
        data.add(picTabInfo);
        data.add(shapeTabInfo);
        data.add(additionTabInfo);
        tabLayout.bindData(data);
        tabLayout.setOnTabLayoutListener(new ODMutableTabLayout.TabLayoutListener() {
            @Override
            public void onTabLayoutClick(int index, int position, String key) {
                vpImage.setCurrentItem(index, false);
                DetailUTHelper.commitClickEvent(mData.getSpm() + key, mData.getSpm() + key, getContext());
            }
        });
        // The tab container padding is cleared to zero on every bind.
        tabLayout.setContainerPadding(0, 0, 0, 0);
    }

    /**
     * Counts videos from the bound page items, while the picture and style tabs take their counts
     * from mData's lists; the counts can therefore disagree with the pager's contents.
     */
    private MutableTabInfo readVideoInfo() {
        int videoCount = 0;
        MutableTabInfo videoTabInfo;
        if (mPageItems != null && !mPageItems.isEmpty()) {
            for (PageItem pageItem : mPageItems) {
                if(pageItem.isVideo()) {
                    videoCount++;
                }
            }
        }
        videoTabInfo = new MutableTabInfo("视频", videoCount);
        videoTabInfo.setTabKey("navbar_video");
        videoTabInfo.setTextSize(11f);
        return videoTabInfo;
    }

    /**
     * Gives 0 when mData or its image list is null.
     */
    private MutableTabInfo readPictureInfo() {
        int pictureCount = 0;
        MutableTabInfo picTabInfo;
        if (mData != null && mData.getOfferImgList() != null) {
            pictureCount = mData.getOfferImgList().size();
        }
        picTabInfo = new MutableTabInfo("图片", pictureCount);
        picTabInfo.setTabKey("navbar_pic");
        picTabInfo.setTextSize(11f);
        return picTabInfo;
    }

    private MutableTabInfo readShapeInfo() {
        int shapeCount = 0;
        MutableTabInfo shapeTabInfo;
        if (mData != null && mData.getSkuImages() != null) {
            shapeCount = mData.getSkuImages().size();
        }
        shapeTabInfo = new MutableTabInfo("款式", shapeCount);
        shapeTabInfo.setTabKey("navbar_sku");
        shapeTabInfo.setTextSize(11f);
        return shapeTabInfo;
    }

    /**
     * Gives count 1 with the view model's label name when an additional component exists;
     * otherwise count 0 and an empty label.
     */
    private MutableTabInfo readAdditionViewInfo() {
        String alias = "";
        int additionCount = 0;
        MutableTabInfo additionTabInfo;
        if (mData != null && mData.isHasAdditionComponent()) {
            additionCount = 1;
            alias = mData.getAdditionLabelName();
        }
        additionTabInfo = new MutableTabInfo(alias, additionCount);
        additionTabInfo.setTabKey("navbar_other");
        additionTabInfo.setTextSize(11f);
        return additionTabInfo;
    }

    /**
     * 停留在首页且首图由非自定义图变为自定义图时，需要刷新第一帧
     */
    private boolean needFreshFirstPicture(List<PageItem> ds) {
        // True only when the pager is on index 0, both lists have the same size, and the new first
        // item is custom while the old one was not. For example, old [img,a,b] and new
        // [custom,a,b] on page 0 gives true; the same lists on page 1 give false and lead to a
        // full rebind.
        if (ds == null || ds.isEmpty()) {
            return false;
        }
        if (mPageItems == null || mPageItems.isEmpty()) {
            return false;
        }
        int currentItemIndex = vpImage.getCurrentItem();
        if (currentItemIndex == 0 && ds.size() == mPageItems.size()) {
            PageItem newOne = ds.get(0);
            PageItem oldOne = mPageItems.get(0);
            if (newOne.isCustom() && !oldOne.isCustom()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caption shows the item's SKU name and is hidden when that name is empty.
     */
    private void changeTxt(PageItem pageItem, int p) {
        if (TextUtils.isEmpty(pageItem.getSkuName())) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(pageItem.getSkuName());
        }
    }

    /**
     * 补曝光
     */
    public void compensateExpose(Context context) {
        // ViewPager does not call onPageSelected for the page shown when the adapter is set, so
        // page 0's exposure is sent here as spm + "video/0" or spm + "pic/0". The method reads
        // mPageItems directly, so it must follow a bind that set the list.
        if (mPageItems.size() == 0) {
            return;
        }
        String spm;
        if ("video".equals(mPageItems.get(0).type)) {
            spm = mData.getSpm() + "video/0";
        } else {
            spm = mData.getSpm() + "pic/0";
        }
        DetailUTHelper.commitExposureOnceEvent(context, spm, spm, true);
    }

    @Override
    protected int getLayoutId() {
        return com.alibaba.lite.R.layout.layout_page_view_v2;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing mAttached makes any pending floating-window render return early. The barrage is
        // hidden, and the adapter's video is paused and its view destroyed. Attaching again
        // re-shows the barrage but does not recreate the video view here.
        super.onDetachedFromWindow();
        mAttached = false;
        if (this.manager != null) {
            this.manager.hide();
        }
        if (mMediaPageAdapter != null) {
            mMediaPageAdapter.pauseVideo();
            AliVideoView videoView = mMediaPageAdapter.getVideoView();
            if (videoView != null) {
                videoView.destroy();
            }
        }
    }
}
