/*
 * Hosts a half-screen offer detail view inside a given container. The constructor inflates the
 * layout, sizes and binds the nested scroll layout, and registers with EventBus and the WindVane
 * event service, so onDestroy must be called to unregister. setData drives onShow, which picks or
 * creates a per-offer ViewModel and routes its data into update, where the layout manager, title
 * bar and tracking properties are refreshed. Scene changes, address picks from web pages and
 * reload requests all funnel into reloadData. The onlyUpdateDeliveryComponent flag decides whether
 * the next update re-renders everything or just the delivery component. A floating component
 * rendered by the main page is moved into the external bottom bar container.
 */
package com.alibaba.wireless.detail_flow.halfscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.detail.anim.util.UIUtil;
import com.alibaba.wireless.detail_dx.DXOfferComponentPool;
import com.alibaba.wireless.detail_dx.bottombar.item.TradeOperateProvider;
import com.alibaba.wireless.detail_dx.component.tab.TabComponent;
import com.alibaba.wireless.detail_dx.event.DXOfferSceneChangeEvent;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.pager.IPagerRenderListener;
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODMenuInfo;
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleBarView;
import com.alibaba.wireless.detail_dx.uikit.titlebar.ODTitleItemAdapter;
import com.alibaba.wireless.detail_dx.util.MenuInfoUtil;
import com.alibaba.wireless.detail_flow.biz.ShareWithGiftPopService;
import com.alibaba.wireless.detail_flow.event.OpenSkuEvent;
import com.alibaba.wireless.detail_flow.model.OfferDetailParams;
import com.alibaba.wireless.detail_flow.viewmodel.ODViewModelFactory;
import com.alibaba.wireless.detail_flow.viewmodel.OfferDetailViewModel;
import com.alibaba.wireless.detail_flow.widge.ODLoadingView;
import com.alibaba.wireless.detail_nested.Event.ImageRenderSuccessEvent;
import com.alibaba.wireless.detail_nested.manager.ODNestedScrollLayoutManager;
import com.alibaba.wireless.detail_nested.page.BasePage;
import com.alibaba.wireless.detail_nested.page.MainPage;
import com.alibaba.wireless.detail_ng.components.nestedview.ODNestedScrollLayout;
import com.alibaba.wireless.mediadetail.PageDataCache;
import com.alibaba.wireless.sku.CommonSkuService;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.ut.util.PageUtil;
import com.alibaba.wireless.util.CallbackManager;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.IGlobalCallback;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.taobao.monitor.procedure.ViewToken;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ODViewHolder implements IPagerRenderListener, WVEventListener {

    /**
     * Lets the owner react to the back button and to main-image renders; onFirstImageRender is
     * called for every ImageRenderSuccessEvent that arrives on the bus.
     */
    public interface EventCallback {
        void onFirstImageRender();
        void onBackPress();
    }

    public static final String TAG = "ODViewHolder";

    private EventCallback eventCallback;
    /**
     * When true, the back button only notifies the callback instead of finishing the activity, and
     * the title bar starts hidden below the status bar.
     */
    private boolean isFromBottomSheet = false;
    public ViewGroup mHost;

    /**
     * Owned by the caller; its contents are replaced by the last view moved out of the main page's
     * floating container.
     */
    private ViewGroup mBottomBarContainer; // 底部操作栏
    private ODTitleBarView mOdTitleBar;
    private ODNestedScrollLayout mScrollLayout;
    /**
     * Running overscroll totals; each is reset to zero when its flag is first set after passing 50
     * in absolute value.
     */
    private int topThreshold = 0;
    private int bottomThreshold = 0;
    private ODNestedScrollLayoutManager layoutManager;
    private ArrayList<ODMenuInfo> menus = null;
    /**
     * Tracking page name that was current before this view showed, handed back to tracking in
     * onHide.
     */
    private String lastPageName;
    private DXOfferDetailData mDetailData = null;
    private OfferDetailViewModel viewModel;
    private OfferItem mData;
    /**
     * Set by refreshDeliveryComponent so the next update only refreshes the delivery component;
     * update clears it, and reloadData clears it when there is no view model to reload.
     */
    private boolean onlyUpdateDeliveryComponent = false;
    /**
     * Built from the first data that has a top bar model and reused on every later title bar
     * rebuild, even for other offers.
     */
    private ArrayList<MenuInfo> moreMenus;

    private ODLoadingView mLoadingView;

    private boolean hasTopOverScrolled = false;
    private boolean hasBottomOverScrolled = false;

    /**
     * True until the first full update; an image render event hides the loading view only after
     * this turns false.
     */
    private boolean onLoading = true;
    /**
     * Scene values and address params persist and are pushed into the view model's params on every
     * reloadData.
     */
    private String mScene = "";
    private String mSceneFrom = "";
    private Map<String, String> mUrlParamsForRequest = new HashMap<>();
    /**
     * Limits the bottom-sheet margin and initial hiding in initTitleBar to the first build.
     */
    private boolean isFirstTimeInitTitleBar = true;

    public ODViewHolder(ViewGroup host, ViewGroup bottomBarContainer, boolean isFromBottomSheet, EventCallback eventCallback) {
        // The DX component pool is set up before anything here inflates or renders components.
        DXOfferComponentPool.init();
        this.eventCallback = eventCallback;
        this.isFromBottomSheet = isFromBottomSheet;
        this.mHost = host;
        // Attached directly to the host, so the following findViewById calls on mHost can find the
        // inflated children.
        LayoutInflater.from(mHost.getContext()).inflate(R.layout.half_screen_od_view_holder_layout, mHost,true);
        // The scroll layout must be looked up before the layout manager binds to it on the next
        // lines.
        initScrollLayout();
        layoutManager = new ODNestedScrollLayoutManager(mHost.getContext());
        layoutManager.bindNestedScrollLayout(mScrollLayout);
        mBottomBarContainer = bottomBarContainer;
        mLoadingView = mHost.findViewById(R.id.loading_view);
        mLoadingView.setTag(ViewToken.APM_VIEW_TOKEN, "ignore_view");
        // Both registrations keep this holder reachable from global singletons until onDestroy
        // removes them.
        EventBus.getDefault().register(this);
        WVEventService.getInstance().addEventListener(this);
    }

    private void initScrollLayout() {
        mScrollLayout = mHost.findViewById(R.id.main_view_container);
        // Height is screen plus status bar plus navigation bar, e.g. 2000 + 80 + 120 gives a 2200
        // px layout, taller than the screen by the two bars.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.getScreenHeight() + DisplayUtil.getStatusBarHeight() + UIUtil.getNavBarHeight()
        );
        mScrollLayout.setLayoutParams(layoutParams);
        setOverScrollListener();
    }
    //****************** 对外接口 **************************************
    public OfferDetailViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Null data is ignored and leaves the current offer showing; otherwise onShow decides whether
     * a new offer must be loaded.
     */
    public void setData(OfferItem data) {
        if (data == null) {
            return;
        }
        mData = data;
        onShow();
    }

    private void refreshDeliveryComponent() {
        onlyUpdateDeliveryComponent = true;
        reloadData();
    }

    /**
     * Receives each new data object from the view model. In delivery-only mode it passes the data
     * to the layout manager and leaves mDetailData unchanged. Otherwise it re-renders the whole
     * page, re-attaches the render listener, rebuilds the title bar and re-applies tracking
     * properties.
     */
    private void update(DXOfferDetailData data) {
        if (onlyUpdateDeliveryComponent) {
            layoutManager.freshDeliveryComponent(data);
            onlyUpdateDeliveryComponent = false;
        } else {
            onLoading = false;
            mScrollLayout.setVisibility(View.VISIBLE);
            mDetailData = data;
            layoutManager.setData(mDetailData);
            attachMainPageProps();
            initTitleBar();

            updatePageProperties();
        }
    }

    /**
     * Hands tracking back to the page that was current before onShow, stripping a Page_ prefix, so
     * Page_Home is re-entered as Home. Nothing happens if no earlier page name was recorded.
     */
    public void onHide() {
        if (!TextUtils.isEmpty(lastPageName)) {
            String pageName = lastPageName;
            if (pageName.startsWith("Page_")) {
                pageName = lastPageName.replace("Page_", "");
            }
            // Leaving and then entering again makes the earlier page the current one in tracking.
            DataTrack.getInstance().pageLeave(mHost.getContext());
            DataTrack.getInstance().pageEnter(mHost.getContext(), pageName);
            DataTrack.getInstance().updatePageName(mHost.getContext(), pageName);
        }
    }

    /**
     * Records and leaves the previous tracking page, then reloads only when there is no view
     * model, it has no data yet, or its data belongs to another offer. Showing the same loaded
     * offer again just re-enters tracking.
     */
    private void onShow() {
        DataTrack.getInstance().pageSkip(mHost.getContext());
        lastPageName = PageUtil.getPageName();
        DataTrack.getInstance().pageLeave(mHost.getContext());
        if (viewModel == null || viewModel.getOfferDetailData().getValue() == null || !mData.offerId.equals(viewModel.getOfferDetailData().getValue().getOfferId())) {
            hasTopOverScrolled = false;
            hasBottomOverScrolled = false;
            // Overscroll flags and the scroll position start fresh for a new offer.
            mScrollLayout.reset();
            ODViewModelFactory viewModelFactory = new ODViewModelFactory(mHost.getContext().hashCode());
            ViewModelStoreOwner owner;
            if (mHost.getContext() instanceof ViewModelStoreOwner) {
                owner = (ViewModelStoreOwner) mHost.getContext();
            } else {
                // Without a view model store there is nowhere to hold data, so the method returns
                // and pageEnter is skipped as well.
                return;
            }
            // Keyed by offer id, so each offer gets its own view model in the activity's store,
            // and returning to an offer reuses its cached data.
            viewModel = new ViewModelProvider(owner, viewModelFactory).get(String.valueOf(mData.offerId), OfferDetailViewModel.class);
            viewModel.getOfferDetailData().observe((FragmentActivity) mHost.getContext(), new Observer<DXOfferDetailData>() {
                @Override
                public void onChanged(DXOfferDetailData offerDetailData) {
                    // The identity check keeps a data object already rendered by the direct update
                    // below from being rendered a second time.
                    if (offerDetailData != null && offerDetailData != mDetailData) {
                        update(offerDetailData);
                    }
                }
            });
            viewModel.init(new OfferDetailParams(
                    mData.offerId,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    "menu"));

            // A reused view model may already hold data, which is rendered at once instead of
            // being loaded again.
            if (viewModel.getOfferDetailData().getValue() != null) {
                update(viewModel.getOfferDetailData().getValue());
            } else {
                viewModel.loadData();
            }
        }
        pageEnter();
    }

    /**
     * Requires setData to have run, since it reads mData.offerId, and a host context that is an
     * Activity for the intent lookup.
     */
    public void pageEnter() {
        DataTrack.getInstance().pageEnterDonotSkip(mHost.getContext(),"OfferDetail");
        DataTrack.getInstance().updatePageName(mHost.getContext(),"OfferDetail");
        DataTrack.getInstance().updatePageProperty(mHost.getContext(), "item_id", "" + mData.offerId);
        DataTrack.getInstance().updatePageProperty(mHost.getContext(), "offerId", "" + mData.offerId);

        final Activity activity = (Activity) mHost.getContext();
        final Intent intent = activity.getIntent();
        String spm = intent.getStringExtra("spm");
        if (!TextUtils.isEmpty(spm)) {
            // 将 spm 作为 UT 入口参数上报
            Map<String, String> args = new HashMap<String, String>();
            args.put("spm", spm);
            try {
                DataTrack.getInstance().updatePageProperty(mHost.getContext(),"utEntryArgs", URLEncoder.encode(JSON.toJSONString(args), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also called from update, so the properties are applied whether pageEnter or the data
        // comes last.
        updatePageProperties();
    }

    /**
     * Does nothing until data has arrived. Copies every key of globalData.exposeInfo.exposeArgs
     * into the page properties, then registers the layout protocol's spmb, if any, for
     * Page_OfferDetail.
     */
    private void updatePageProperties() {
        if (mDetailData != null) {
            if (mDetailData.getGlobalData() != null && mDetailData.getGlobalData().getJSONObject("exposeInfo") != null && mDetailData.getGlobalData().getJSONObject("exposeInfo").getJSONObject("exposeArgs") != null) {
                JSONObject args = mDetailData.getGlobalData().getJSONObject("exposeInfo").getJSONObject("exposeArgs");
                for (String key : args.keySet()) {
                    DataTrack.getInstance().updatePageProperty(mHost.getContext(), key, args.getString(key));
                }
            }

            LayoutProtocolDO lpdo = JSON.parseObject(mDetailData.getLayoutProtocol(), LayoutProtocolDO.class);
            if (lpdo != null) {
                String spmb = lpdo.getSpmb();
                if (!TextUtils.isEmpty(spmb)) {
                    SpmDataCenter.getInstance().addSpm("Page_OfferDetail", spmb, "custom", "page");
                }
            }
        }
    }

    /**
     * Only the first MainPage in the list gets this holder as its render listener; that is how
     * floating components reach the bottom bar.
     */
    private void attachMainPageProps() {
        List<BasePage> pageList = layoutManager.getPagerManager().getPageList();
        for (BasePage basePage : pageList) {
            if (basePage instanceof MainPage) {
                ((MainPage) basePage).setPagerRenderListener(this);
                break;
            }
        }
    }

    /**
     * Delegates to the first MainPage; returns null if the page list holds none.
     */
    public JSONObject getComponentData(String componentId) {
        List<BasePage> pageList = layoutManager.getPagerManager().getPageList();
        for (BasePage basePage : pageList) {
            if (basePage instanceof MainPage) {
                return ((MainPage) basePage).getComponentData(componentId);
            }
        }
        return null;
    }

    /**
     * Each callback adds its diff to a running total, and the first time the absolute value passes
     * 50 the flag is set and the total reset. For example, diffs 20, 20 and 15 reach 55, set the
     * flag and zero the total. Later diffs keep adding but change nothing.
     */
    private void setOverScrollListener() {
        mScrollLayout.setOverScrollListener(new ODNestedScrollLayout.OverScrollListener() {
            @Override
            public void upOverScroll(int diff) {
                topThreshold += diff;
                if (!hasTopOverScrolled && Math.abs(topThreshold) > 50) {
                    topThreshold = 0;
                    hasTopOverScrolled = true;
                }
            }

            @Override
            public void downOverScroll(int diff) {
                bottomThreshold += diff;
                if (!hasBottomOverScrolled && Math.abs(bottomThreshold) > 50) {
                    hasBottomOverScrolled = true;
                    bottomThreshold = 0;
                }
            }
        });
    }


    /**
     * Runs on every full update. The bottom-sheet top margin and initial invisibility apply only
     * on the first call, so a later showTitleBar is not undone by a reload.
     */
    private void initTitleBar() {
        mOdTitleBar = mHost.findViewById(R.id.od_title_bar);
        mOdTitleBar.setMoreBtnSize(DisplayUtil.dipToPixel(38), DisplayUtil.dipToPixel(32));
        mOdTitleBar.setMenuTagSize(32);
        mOdTitleBar.setTransTitleBar();

        if (isFromBottomSheet && isFirstTimeInitTitleBar) {
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mOdTitleBar.getLayoutParams();
            titleParams.topMargin = DisplayUtil.getStatusBarHeight();
            mOdTitleBar.setLayoutParams(titleParams);
            mOdTitleBar.setVisibility(View.INVISIBLE);
        }

        // The back icon is resized to 32 dp square with a 6 dp left margin, and its clicks go to
        // onBackPressed.
        ImageView backImage = mOdTitleBar.getBackImage();
        if (backImage != null && backImage.getLayoutParams() != null) {
            RelativeLayout.LayoutParams backIconParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
            backIconParams.width = DisplayUtil.dipToPixel(32);
            backIconParams.height = DisplayUtil.dipToPixel(32);
            backIconParams.leftMargin = DisplayUtil.dipToPixel(6);
            backImage.setLayoutParams(backIconParams);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // mDetailData is already set by update before this runs. The more menu is posted, so it is
        // applied on a later main-thread turn.
        if (mDetailData.getTopBarModel() != null) {
            if (moreMenus == null) {
                moreMenus = MenuInfoUtil.createNormalMenuItems((Activity) mHost.getContext(), mDetailData);
            }
            mOdTitleBar.post(new Runnable() {
                @Override
                public void run() {
                    mOdTitleBar.setBarMoreMenu(moreMenus);
                }
            });
        }
        // If the stub has already been inflated and replaced, the lookup yields null and the chart
        // menu is built without the gift popup service.
        ViewStub shareWithGiftStub = mHost.findViewById(R.id.share_with_gift_popup_stub);
        ShareWithGiftPopService shareWithGiftPopService = null;
        if (shareWithGiftStub != null) {
            shareWithGiftPopService = new ShareWithGiftPopService(shareWithGiftStub);
        }
        menus = MenuInfoUtil.createChartMenuForTrans((Activity) mHost.getContext(), mDetailData, "", shareWithGiftPopService);
        ODTitleItemAdapter itemAdapter = new ODTitleItemAdapter(menus);
        mOdTitleBar.setBarMenu(itemAdapter);
        mOdTitleBar.hideMoreBtn();
        isFirstTimeInitTitleBar = false;
    }

    /**
     * The event is not filtered by offer. The loading view is hidden only after the first full
     * update has cleared onLoading.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onMainImageRenderEvent(ImageRenderSuccessEvent renderEvent) {
        if (eventCallback != null) {
            eventCallback.onFirstImageRender();
        }
        if (!onLoading) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public ViewGroup getNestScrollLayout() {
        return mScrollLayout;
    }

    /**
     * A standalone page finishes its activity; in a bottom sheet only the callback is told,
     * leaving closing to the owner.
     */
    private void onBackPressed() {
        if (!isFromBottomSheet && mHost.getContext() instanceof Activity) {
            ((Activity) mHost.getContext()).finish();
        }
        if (eventCallback != null) {
            eventCallback.onBackPress();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 底部栏交付
    ///////////////////////////////////////////////////////////////////////////
    private void updateBottomBar(View view) {
        // The container holds only the latest view; its old children are removed before the new
        // one is added.
        if (view == null) {
            return;
        }
        mBottomBarContainer.removeAllViews();
        mBottomBarContainer.setBackgroundResource(R.drawable.bg_od_bottom_bar_container);
        mBottomBarContainer.addView(view);
        mBottomBarContainer.requestLayout();
    }

    // 截图
    public Bitmap screenShot() {
        // Copies the drawing cache into a new bitmap so the result stays usable after the cache is
        // disabled again.
        mScrollLayout.setDrawingCacheEnabled(true);
        Bitmap cacheBlk = Bitmap.createBitmap(mScrollLayout.getDrawingCache());
        mScrollLayout.setDrawingCacheEnabled(false);
        return cacheBlk;
    }

    /**
     * Must be called when the holder is discarded, so the EventBus and WindVane registrations from
     * the constructor are undone.
     */
    public void onDestroy() {
        viewModel = null;
        if (layoutManager != null) {
            layoutManager.destroy();
        }
        EventBus.getDefault().unregister(this);
        WVEventService.getInstance().removeEventListener(this);
    }

    public void backToTop() {
        mScrollLayout.gotoChild(0);
    }

    public void refreshBottomBar() {
        if (layoutManager != null) {
            layoutManager.refreshBottomBarComponent();
        }
    }

    /**
     * Returns the first page that implements TradeOperateProvider, or null when there is none or
     * no page manager.
     */
    public TradeOperateProvider getTradeOperateProvider() {
        if (layoutManager != null && layoutManager.getPagerManager() != null) {
            List<BasePage> pageList = layoutManager.getPagerManager().getPageList();
            for (BasePage basePage : layoutManager.getPagerManager().getPageList()) {
                if (basePage instanceof TradeOperateProvider) {
                    return (TradeOperateProvider) basePage;
                }
            }
        }
        return null;
    }

    @Override
    public void onFloatComponentRenderFinish(final ViewGroup floatContainer) {
        // The move runs 50 ms after the render callback and does nothing if the container is null
        // or empty by then.
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (floatContainer == null || floatContainer.getChildCount() == 0) {
                    return;
                }
                LinkedList<View> views = new LinkedList<>();
                for (int i = 0; i < floatContainer.getChildCount(); i++) {
                    views.add(floatContainer.getChildAt(i));
                }
                // Children are detached first, since a view that still has a parent cannot be
                // added to another container.
                floatContainer.removeAllViews();
                View childView = null;
                if (!views.isEmpty()) {
                    // Only the last child goes to the bottom bar, so with three children the first
                    // two are dropped.
                    childView = views.removeLast();
                    updateBottomBar(childView);
                }
            }
        }, 50L);
    }

    @Override
    public void onTabComponentRenderFinish(TabComponent component, boolean isTabCptHide) {

    }

    public void showTitleBar() {
        if (mOdTitleBar != null && mOdTitleBar.getVisibility() != View.VISIBLE) {
            mOdTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        if (mOdTitleBar != null && mOdTitleBar.getVisibility() != View.INVISIBLE) {
            mOdTitleBar.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onDXOfferSceneChangeEvent(DXOfferSceneChangeEvent changeEvent) {
        // The bus delivers to every holder, so only the one whose data has the event's offer id as
        // its business key reloads.
        if (mDetailData != null && changeEvent.getOfferId().equals(mDetailData.getBusinessKey())) {
            changeScene(changeEvent.getNextScene(), changeEvent.getCurScene());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onOpenSkuEvent(OpenSkuEvent openSkuEvent) {
        TradeOperateProvider provider = getTradeOperateProvider();
        // Needs loaded data and a page providing trade callbacks; otherwise the event is ignored.
        if (mDetailData == null || provider == null) {
            return;
        }
        Context context = openSkuEvent.getContext();
        // The sku panel gets the offer JSON from PageDataCache and the scene currently selected in
        // the data's temp model.
        new CommonSkuService.Builder()
                .with(context)
                .forOfferId(mDetailData.getOfferId())
                .withAddCartCallback(provider.getAddCartCallBack())
                .withOrderCallback(provider.getOrderCallBack())
                .withJsonData(PageDataCache.getInstance().getOfferJson(mDetailData.getOfferId()))
                .withActionBtnType("custom")
                .withScene(mDetailData.getTempModel().getSelectedScene())
                .withGlobalData(mDetailData.getGlobalData())
                .withEntry(openSkuEvent.getEntry())
                .build()
                .open();
    }

    /**
     * The new scene and its source are kept in fields, so later reloads, such as address changes,
     * send them too.
     */
    public void changeScene(String scene, String sceneFrom) {
        mScene = scene;
        mSceneFrom = sceneFrom;
        reloadData();
    }

    /**
     * Pushes the stored scene, scene source and address params into the view model's params,
     * reloads, and scrolls back to the first child. Without a view model, the delivery-only flag
     * is cleared so it cannot turn a later full update into a delivery refresh.
     */
    public void reloadData() {
        if (viewModel == null) {
            onlyUpdateDeliveryComponent = false;
            return;
        }
        viewModel.getOfferDetailParams().setScene(mScene);
        viewModel.getOfferDetailParams().setSceneFrom(mSceneFrom);
        viewModel.getOfferDetailParams().setUrlParams(mUrlParamsForRequest);
        viewModel.reloadData(false);
        backToTop();
    }

    public void startLoadFeedList() {
        layoutManager.startLoadFeedList();
    }

    @Override
    public WVEventResult onEvent(int eventType, WVEventContext wvEventContext, Object... params) {
        // 3005: WindVane 页面同步过来的事件
        if (eventType == 3005 && params != null && params.length > 0) {
            Object object = params[0];
            if (object != null) {
                // The first param is read as a JSON string holding an event name and a param
                // object.
                JSONObject param = JSON.parseObject(object.toString());
                String eventName = param.getString("event");
                if ("receiveAddress".equals(eventName)) {
                    JSONObject attr = param.getJSONObject("param");
                    String addressCode = attr.getString("addressCode");
                    String addressCodeText = attr.getString("addressCodeText");
                    String receiveAddressId = attr.getString("id");
                    // Both code and text are needed to store the address and refresh the delivery
                    // component; the id is added only when present.
                    if (!TextUtils.isEmpty(addressCode) && !TextUtils.isEmpty(addressCodeText)) {
                        mUrlParamsForRequest.put("addressCode", addressCode);
                        mUrlParamsForRequest.put("addressCodeText", addressCodeText);
                        if (!TextUtils.isEmpty(receiveAddressId)) {
                            mUrlParamsForRequest.put("receiveAddressId", receiveAddressId);
                        }
                        refreshDeliveryComponent();
                    }
                    // A pending sku address callback is run with the raw param object whether or
                    // not the address was complete, then cleared by storing null, so it fires
                    // once.
                    IGlobalCallback callback = CallbackManager.getInstance().getCallback("cbu_sku_selectAddress");
                    if (callback != null) {
                        callback.executeCallback(attr);
                        CallbackManager.getInstance().addCallback("cbu_sku_selectAddress", null);
                    }
                } else if ("reloadDetailPage".equals(eventName)) {
                    reloadData();
                    // Only reloadDetailPage reports the event as handled; every other event
                    // returns false.
                    return new WVEventResult(true);
                }
            }
        }
        return new WVEventResult(false);
    }
}
