/*
 * Hosts a page that a PageSDKInstance renders from a layout-protocol URL into this fragment's root
 * view, usually as a RecyclerView list. onAttach reads the arguments into the URL, the page id,
 * flags and mParamMap, then builds the PageContext with its EventCenter and EventBus and creates
 * the SDK instance, so it must run before any render. Rendering starts when LazyFragment calls
 * fetchData, either from the network or from the cached protocol. The render callbacks attach the
 * produced view, wire up the list and cache the protocol. Bus events then drive refresh, footer
 * state, component insert and remove, scrolling and RHB delivery, while the insert-card methods
 * place new cells relative to the last tapped item, but only within the visible window.
 */
package com.alibaba.wireless.cybertron.bundle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.container.cache.ContainerCache;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.action.insertcard.InsertCardActionHandler;
import com.alibaba.wireless.cybertron.binding.LayoutProtocolUrlParse;
import com.alibaba.wireless.cybertron.component.deliver.ComponentDeliverManager;
import com.alibaba.wireless.cybertron.component.list.CTPagingListComponent;
import com.alibaba.wireless.cybertron.component.list.CTRecyclerViewHelper;
import com.alibaba.wireless.cybertron.component.list.ListItemComponentData;
import com.alibaba.wireless.cybertron.component.list.NestedRecyclerView;
import com.alibaba.wireless.cybertron.container.PageSDKInstance;
import com.alibaba.wireless.cybertron.factory.IPageComponentFactory;
import com.alibaba.wireless.cybertron.factory.PageComponentFactory;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.cybertron.render.PageRenderer;
import com.alibaba.wireless.cybertron.utils.StickHelper;
import com.alibaba.wireless.cybertron.utils.UnifyPageNameMapping;
import com.alibaba.wireless.cybertron.widget.BaseRvItemClickListener;
import com.alibaba.wireless.divine.model.DPath;
import com.alibaba.wireless.event.core.EventCenter;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.nav.util.NTool;
import com.alibaba.wireless.rehoboam.action.ActionHandlerRegister;
import com.alibaba.wireless.rhbinterface.monitor.ComputeMonitor;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.event.ComponentEvent;
import com.alibaba.wireless.roc.event.RHBComponentEvent;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;
import com.taobao.uikit.feature.event.CommonAssembleEvent;
import com.taobao.uikit.feature.event.DragToRefreshFeatureEvent;
import com.taobao.uikit.feature.features.CommonAssembleFeature;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.features.pullrefresh.RefreshEvent;
import com.taobao.uikit.feature.view.TCommonAssembleLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The isVisibleToUser flag used throughout, and the fetchData hook, come from LazyFragment; this
 * class fills that hook with initInstance.
 */
@Deprecated
public class CybertronFragment extends LazyFragment implements ICTRenderListener {
    /**
     * Set only from an "isLazy" argument equal to "true". When it stays false, or when
     * loadCacheFirst is on, onActivityCreated marks the fragment visible before the base class
     * runs.
     */
    protected boolean isLazy = false;
    /**
     * The page view that onViewCreated last added to mRootView, kept so a later render can remove
     * it before adding its replacement.
     */
    protected View ctViewContainer;
    protected String sceneName;
    protected String pageSpm;

    /**
     * Holds every argument key that initBundle does not map to a field, stored as a string, plus
     * the parameters parsed from the URL. The whole map is passed to each render call.
     */
    protected Map<String, String> mParamMap = new HashMap<>();
    /**
     * A per-fragment bus, registered in onCreate and unregistered in onDestroy. The PageContext
     * and the loading layout's feature share it, so loading state, retry and refresh events all
     * travel through it.
     */
    protected EventBus mBus = new EventBus();
    protected String pageId = "";
    /**
     * Also serves as the page name, and so as the protocol cache key and the value for scene
     * matching.
     */
    protected String url = "";// 页面网址
    protected String backgroundImageUrl;

    protected boolean autoPlayVideo = false;
    protected boolean useNewLoadingFull = false;
    protected boolean setAssembleLayout = true;
    /**
     * Nothing in this class sets it, so it stays false unless a subclass changes it. It switches
     * initInstance to render from the cache and defers the network render to refreshPageIfNeeded.
     */
    protected boolean loadCacheFirst = false;
    /**
     * Ensures refreshPageIfNeeded renders from the network at most once for the fragment's
     * lifetime.
     */
    protected boolean isLocalRefreshed = false;
    /**
     * Holds the serialized layout protocol. onRenderSuccess writes it under getPageName(), which
     * is the URL, and initInstance reads it by the same key.
     */
    protected ContainerCache protocalCache = new ContainerCache("CybertronFragment");

    protected PageSDKInstance mInstance;
    protected ViewGroup mRootView;
    protected NestedRecyclerView mRecyclerView;
    protected FooterManager mFooterManager;
    protected PageContext mPageContext;
    protected EventCenter eventCenter;
    /**
     * Set by the first single-card insert that passes the window check and cleared in onPause.
     * While it is set, insertCard(RocUIComponent, int) inserts nothing else. insertComponents
     * ignores it.
     */
    protected volatile boolean hasInsertCard = false;
    /**
     * Adapter position of the most recent successful insert.
     */
    protected int lastInsertPosition = -1;
    /**
     * Loading, empty and error layout found by R.id.v_loading. It may be absent from the inflated
     * layout.
     */
    protected TCommonAssembleLayout mAssembleLayout;
    /**
     * Created only when autoPlayVideo is on, and only once, so its scroll listener is added a
     * single time even across re-renders.
     */
    protected CTRecyclerViewHelper mCTRecyclerViewHelper;
    protected RecyclerViewInitListener mRecyclerViewInitListener;
    protected LayoutProtocolChangeListener mLayoutProtocolChangeListener;
    protected LayoutProtocolDO mPageLayoutProtocol;

    /**
     * Turned on in onCreate by the URL's __canInsertCard__ query flag. It decides whether the
     * insert-card action handler is registered and whether taps record the clicked item's data.
     */
    protected boolean insertCardEnable;
    private InsertCardActionHandler insertCardActionHandler;
    private ComponentDeliverManager deliverManager;
    protected RocBaseAdapter adapter;
    private CTPagingListComponent pagingListComponent;
    /**
     * Adapter position of the last tapped list item, and the base for relative insert positions.
     * It stays -1 until the first tap, so a relative offset of 1 then targets position 0.
     */
    private int clickPosition = -1;

    protected ImageService imageService = ServiceManager.get(ImageService.class);
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Data of the last tapped component, captured only when insertCardEnable is on and the data is
     * a JSONObject.
     */
    private JSONObject lastClickData;

    /**
     * initDiagnose runs inside the constructor, so a subclass override executes before that
     * subclass's own field initializers have run.
     */
    public CybertronFragment() {
        initDiagnose();
    }

    /**
     * onAttach has already run initBundle, so url is set here. getBooleanQueryParameter treats
     * "false" and "0" as false and any other present value as true; for example,
     * __canInsertCard__=1 enables card insertion.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBus.register(this);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            boolean onDemand = uri.getBooleanQueryParameter("__canInsertCard__", false);
            if (onDemand) {
                insertCardEnable = true;
            }
        }
        if (insertCardEnable) {
            insertCardActionHandler = new InsertCardActionHandler(this);
            ActionHandlerRegister.register(insertCardActionHandler);
        }
    }

    /**
     * Notified at the end of onViewCreated with the found recycler view, so outside code can add
     * listeners after the list exists.
     */
    public interface RecyclerViewInitListener {
        void onRecyclerViewInit(RecyclerView recyclerView);
    }

    /**
     * The order matters: initBundle must fill url, pageId and mParamMap before the PageContext
     * copies them, and createCtInstance needs the finished context. A host context that implements
     * LayoutProtocolChangeListener is captured here for onRenderSuccess.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof LayoutProtocolChangeListener) {
            mLayoutProtocolChangeListener = (LayoutProtocolChangeListener) activity;
        }
        initBundle(getArguments());
        mPageContext = new PageContext(getActivity());
        eventCenter = new EventCenter();
        mPageContext.setEventCenter(eventCenter);
        mPageContext.attachEventBus(mBus);
        mPageContext.setRenderUrl(url);
        mPageContext.setFragmentWeakRef(new WeakReference<>(this));
        Map<String, String> optionPrams = new HashMap<>();
        optionPrams.put("URL", url);
        if (getActivity() != null && getActivity().getIntent() != null) {
            // When the intent lacks this extra, a null value is stored under the key.
            optionPrams.put("NetRequest-Track-Key", getActivity().getIntent().getStringExtra("NetRequest-Track-Key"));
        }
        mPageContext.setOption(optionPrams);
        // pageLifecycleId reaches mParamMap either as a plain argument or as a URL query
        // parameter.
        if (mParamMap != null && mParamMap.containsKey("pageLifecycleId")) {
            mPageContext.setPageId(mParamMap.get("pageLifecycleId"));
        }
        mPageContext.setProtocolPageId(pageId);
        // 初始化sdk实例
        createCtInstance();
        // A subclass that overrides createCtInstance must still assign mInstance, because this
        // call dereferences it right away.
        mInstance.setPageComponentFactory(createPageComponentFactory());
    }

    @Override
    public void onStart() {
        super.onStart();
        // pagingListComponent is found only in onViewCreated, so starts that happen before the
        // first render are not forwarded.
        if (null != pagingListComponent) {
            pagingListComponent.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here allows one more single-card insert the next time the page is shown.
        hasInsertCard = false;
    }

    /**
     * mInstance was created in onAttach and is destroyed here along with the handler registered in
     * onCreate. deliverManager is created lazily by RHB events, so it may not exist.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
        // 销毁sdk实例
        mInstance.onDestroy();
        if (insertCardActionHandler != null) {
            ActionHandlerRegister.unregister(insertCardActionHandler);
        }

        if (deliverManager != null) {
            deliverManager.destroy();
            deliverManager = null;
        }

    }

    /**
     * Overridable factory. Registering this fragment as render listener is what routes
     * onViewCreated, onRenderSuccess and onException back here.
     */
    protected void createCtInstance() {
        mInstance = new PageSDKInstance(mPageContext);
        mInstance.setRootFragment(this);
        mInstance.registerRenderListener(this);
    }

    /**
     * Hook for subclasses to supply a different component factory; onAttach installs its result on
     * the instance.
     */
    protected IPageComponentFactory createPageComponentFactory() {
        return new PageComponentFactory();
    }

    /**
     * The rendered page view is not part of this inflation; onViewCreated(CTSDKInstance, View)
     * inserts it later at index 0 of mRootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        initViews(mRootView);
        setPageBackground(backgroundImageUrl);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setting the flag before the base call lets the base class treat the fragment as visible
        // from the start.
        if (!isLazy || loadCacheFirst) {
            this.isVisibleToUser = true;
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * mFooterManager exists only after initRecyclerView runs, so refresh events that arrive
     * earlier are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(RefreshEvent event) {
        if (null != mFooterManager) {
            mFooterManager.handleEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(DragToRefreshFeatureEvent event) {
        // Only the REFRESH action triggers a reload; other drag actions are ignored.
        if (event.getAction() == DragToRefreshFeatureEvent.Action.REFRESH) {
            pullToRefresh();
        }
    }


    /**
     * Handles component delivery events aimed at this page. Events whose scene does not match the
     * URL are ignored, and nothing is applied until the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(RHBComponentEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getType())) {

            String curPageName = getPageName();
            String toPageName = event.getScene();
            if (UnifyPageNameMapping.isCurSceneNotMatched(curPageName, toPageName)) {
                return;
            }

            if (deliverManager == null) {
                deliverManager = new ComponentDeliverManager(this);
            }

            if (adapter == null) return;

            // The paging list and the adapter are reassigned on every event because a re-render in
            // onViewCreated can replace both.
            deliverManager.setPagingListComponent(pagingListComponent);
            deliverManager.setAdapter(adapter);

            // "refresh" and "update" differ only by the flag passed on. An unknown type changes
            // nothing, yet still reaches the exposure tracking below.
            switch (event.getType()) {
                case "refresh":
                    deliverManager.rhbRefreshComponent(event, false);
                    break;
                case "update":
                    deliverManager.rhbRefreshComponent(event, true);
                    break;
                case "insert":
                    deliverManager.rhbInsertComponent(event);
                    break;
                case "delete":
                    deliverManager.rhbDeleteComponent(event);
                    break;
            }
            DataTrack.getInstance().customEvent("", "lhb_put_in_page_expose", event.getEventMap());
        }
    }

    /**
     * For "insert_component", the cards go to the slot just after the last tapped item through
     * insertCards with offset 1. "scrollTo" reads its params without a null check and expects a
     * String targetComponent.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(ComponentEvent event) {
        String eventName = event.getEventName();
        if ("remove_component".equals(eventName)) {
            if (event.getUiComponent() != null && mInstance != null && mInstance.getRenderer() != null) {
                mInstance.getRenderer().removeComponent(event.getUiComponent());
            }
        } else if ("insert_component".equals(eventName)) {
            if (event.getParams() != null) {
                if (event.getParams().get("componentDataList") instanceof JSONArray) {
                    JSONArray cDataList = (JSONArray) event.getParams().get("componentDataList");
                    if (cDataList != null) {
                        insertCards(cDataList, 1);
                    }
                }
            }
        } else if ("remove_bottom_fixed_component".equals(eventName)) {
            if (event.getUiComponent() != null && mInstance != null && mInstance.getRenderer() != null) {
                mInstance.getRenderer().removeBottomFixedComponent(event.getUiComponent());
            }
        } else if ("scrollTo".equals(eventName)) {
            String targetComponent = (String) event.getParams().get("targetComponent");
            StickHelper.scrollToTargetComponent(mRecyclerView, targetComponent);
        }
    }

    /**
     * Maps known argument keys onto fields and copies every other key into mParamMap.
     * Bundle.getString returns null when the stored value is not a String. The boolean flags are
     * only ever set to true, so a later call cannot switch them off.
     */
    public void initBundle(Bundle bundle) {
        if (bundle == null || bundle.size() == 0) {
            return;
        }
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            switch (key) {
                case "pageId":
                    this.pageId = bundle.getString("pageId");
                    break;
                // This case has no break and falls into the no-op cases below, so the three
                // navigation URL keys and "URL" are all kept out of mParamMap.
                case "URL":
                    this.url = bundle.getString("URL");
                case "prev_url":
                case "jump_url":
                case "nav_url":
                    break;
                case "isLazy":
                    String isLazyStr = bundle.getString("isLazy");
                    if ("true".equals(isLazyStr)) {
                        this.isLazy = true;
                    }
                    break;
                case "sceneName":
                    this.sceneName = bundle.getString("sceneName");
                    break;
                case "autoPlayVideo":
                    String autoPlayVideo = bundle.getString("autoPlayVideo");
                    if ("true".equals(autoPlayVideo)) {
                        this.autoPlayVideo = true;
                    }
                    break;
                case "useNewLoadingFull":
                    String useNewLoadingFull = bundle.getString("useNewLoadingFull");
                    if ("true".equals(useNewLoadingFull)) {
                        this.useNewLoadingFull = true;
                    }
                    break;
                case "backgroundImageUrl":
                    this.backgroundImageUrl = bundle.getString("backgroundImageUrl");
                    break;
                default:
                    // String.valueOf turns a null value into the text "null".
                    this.mParamMap.put(key, String.valueOf(bundle.get(key)));
                    break;
            }
        }

        // Parameters from the URL are added last, so a query parameter overrides an argument of
        // the same name; for example, a=1 in the URL replaces an argument a=2.
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = LayoutProtocolUrlParse.parse(url);
            mParamMap.putAll(params);
        }
    }

    /**
     * Re-renders only for a non-empty URL that differs from the current one. mParamMap is not
     * cleared, so keys from the previous URL stay in place unless the new URL overwrites them.
     */
    public void reload(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals(this.url)) {
            Intent intent = new Intent();
            intent.putExtra("URL", url);
            if (url != null) {
                // 获取url中的参数
                Uri uri = Uri.parse(url);
                // The query string and the extras that NTool.parseUrlParam puts on the intent pass
                // through initBundle just like fragment arguments.
                String urlParam = uri.getQuery();
                NTool.parseUrlParam(urlParam, intent);
            }
            initBundle(intent.getExtras());
            mPageContext.getOption().put("URL", url);
            mPageContext.setRenderUrl(url);
            mInstance.renderByUrl(sceneName, url, mParamMap, null);
        }
    }

    @Override
    public void fetchData() {
        initInstance();
    }

    /**
     * An empty sceneName becomes "cybertron". The cache path applies only when loadCacheFirst is
     * on and the scene is not the default. On a cache miss nothing renders here;
     * refreshPageIfNeeded later renders from the network when the page becomes visible.
     */
    protected void initInstance() {
        String scene = sceneName;
        if (TextUtils.isEmpty(scene)) {
            scene = "cybertron";
        }
        if (loadCacheFirst && !TextUtils.isEmpty(scene) && !scene.equals("cybertron")) {
            String layoutContent = (String) protocalCache.getAsObject(getPageName());
            if (!TextUtils.isEmpty(layoutContent)) {
                mInstance.renderCache(layoutContent, mParamMap, null, scene, url);
            }
        } else {
            mInstance.renderByUrl(scene, url, mParamMap, null);
        }
    }

    protected void initViews(ViewGroup mRootView) {
        mAssembleLayout = (TCommonAssembleLayout) mRootView.findViewById(R.id.v_loading);
        if (mAssembleLayout != null) {
            CommonAssembleFeature commonAssembleFeature = (CommonAssembleFeature) mAssembleLayout.findFeature(CommonAssembleFeature.class);
            // The retry button and the loading style are wired only when a subclass leaves
            // setAssembleLayout true.
            if (commonAssembleFeature != null && setAssembleLayout) {
                commonAssembleFeature.setEventBus(mBus);
                commonAssembleFeature.setOnRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
                commonAssembleFeature.setUseNewLoading(useNewLoadingFull);
            }
        }
    }

    /**
     * Renders the same way as fetchData, under the fragment's lock.
     */
    protected synchronized void loadPage() {
        initInstance();
    }

    protected void pullToRefresh() {
        mInstance.refresh(true);
    }

    public void refresh() {
        mInstance.refresh(true);
    }

    public String getPageSpm() {
        return pageSpm;
    }

    /**
     * Returns the URL. It doubles as the protocol cache key and as the current scene in RHB
     * matching.
     */
    public String getPageName() {
        return url;
    }

    public CTSDKInstance getCTSDKInstance() {
        return mInstance;
    }

    protected int getLayoutId() {
        return R.layout.cybertron_fragment_layout;
    }

    protected int getListFooterLayoutId() {
        return R.layout.cybertron_recyclerview_footer_layout;
    }

    protected int getListEmptyLayoutId() {
        return R.layout.cybertron_list_empty_layout;
    }

    /**
     * Stored only; no shown code reads it.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        this.recycledViewPool = recycledViewPool;
    }

    /**
     * The view is added at index 0 so it draws beneath the root's other children, such as the
     * loading layout. A previous container is removed first, so a re-render does not stack pages.
     */
    @Override
    public void onViewCreated(CTSDKInstance instance, View view) {
        if (view != null) {
            if (ctViewContainer != null) {
                mRootView.removeView(ctViewContainer);
            }
            mRootView.addView(view, 0);
            ctViewContainer = view;
        }
        mRecyclerView = (NestedRecyclerView) view.findViewById(R.id.cybertron_recyclerView);
        if (mRecyclerView != null && autoPlayVideo) {
            if (mCTRecyclerViewHelper == null) {
                mCTRecyclerViewHelper = new CTRecyclerViewHelper();
                mRecyclerView.addOnScrollListener(mCTRecyclerViewHelper.getScrollChangeListener());
            }
        }
        initRecyclerView();

        if (mRecyclerView != null && insertCardEnable) {
            // With card insertion on, each tap also records the tapped component's data, which
            // getLastClickParam exposes. The bounds check skips taps on positions past the
            // adapter's component list.
            mRecyclerView.addOnItemTouchListener(new BaseRvItemClickListener(getContext(), getRecyclerView(), new BaseRvItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    clickPosition = position;
                    if (adapter != null) {
                        if (adapter.getComponents() != null && adapter.getComponents().size() > clickPosition) {
                            RocUIComponent clickComponent = (RocUIComponent) adapter.getComponents().get(clickPosition);
                            if (clickComponent != null && clickComponent.mRocComponent != null && clickComponent.getData() instanceof JSONObject) {
                                lastClickData = (JSONObject) clickComponent.getData();
                            }
                        }
                    }
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        } else if (mRecyclerView != null) {
            mRecyclerView.addOnItemTouchListener(new BaseRvItemClickListener(getContext(), getRecyclerView(), new BaseRvItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    clickPosition = position;
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }
        // The adapter and the paging list are available only from a PageRenderer. If several
        // CTPagingListComponents exist, the last one found is kept.
        if (mInstance.getRenderer() instanceof PageRenderer) {
            adapter = ((PageRenderer) mInstance.getRenderer()).getAdapter();
            for (RocUIComponent component : ((PageRenderer) mInstance.getRenderer()).getAllComponents()) {
                if (component instanceof CTPagingListComponent) {
                    pagingListComponent = (CTPagingListComponent) component;
                }
            }

        }

        if (mRecyclerView != null && mRecyclerViewInitListener != null) {
            mRecyclerViewInitListener.onRecyclerViewInit(mRecyclerView);
        }
    }

    /**
     * The protocol is serialized on a background thread and stored under the URL, which is the
     * entry initInstance reads back when loadCacheFirst is on. ON_DATA_LOAD goes to the loading
     * layout through the shared bus.
     */
    @Override
    public void onRenderSuccess(final CTSDKInstance instance, int measuredWidth, int measuredHeight) {
        if (mLayoutProtocolChangeListener != null && instance != null && instance.getLayoutProtocolDo() != null) {
            mLayoutProtocolChangeListener.onLayoutProtocolChange(instance.getLayoutProtocolDo());
        }

        if (null != mBus) {
            mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
        }
        if (instance != null && instance.getLayoutProtocolDo() != null) {
            AliThreadPool.runInBackground(new Runnable() {
                @Override
                public void run() {
                    String content = JSONObject.toJSONString(instance.getLayoutProtocolDo());
                    protocalCache.put(getPageName(), content);
                }
            });
        }
    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {

    }

    /**
     * Each visibility change may trigger the single deferred network render.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshPageIfNeeded(isVisibleToUser);
    }

    /**
     * Runs only when visible, with loadCacheFirst on, and not yet done. It passes "" where
     * initInstance passes null as the last render argument.
     */
    private void refreshPageIfNeeded(boolean isVisibleToUser) {
        if (isVisibleToUser & loadCacheFirst && !isLocalRefreshed) {
            isLocalRefreshed = true;
            String scene = sceneName;
            if (TextUtils.isEmpty(scene)) {
                scene = "cybertron";
            }
            mInstance.renderByUrl(scene, url, mParamMap, "");
        }
    }

    /**
     * After NO_DATA is shown, a failed cache render falls back once to the network render when the
     * page is visible.
     */
    @Override
    public void onException(CTSDKInstance instance, String errorCode, String msg) {
        if (null != mBus) {
            mBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA));
        }
        refreshPageIfNeeded(isVisibleToUser);
    }

    /**
     * Copies the last tapped item's data as strings and skips null values. Before any recorded tap
     * it returns an empty map.
     */
    public synchronized Map<String, String> getLastClickParam() {
        Map<String, String> mJSONObject2Map = new HashMap<>();
        if (lastClickData != null) {
            Set<String> keySet = lastClickData.keySet();
            for (String key : keySet) {
                if (lastClickData.get(key) != null) {
                    mJSONObject2Map.put(key, String.valueOf(lastClickData.get(key)));
                }
            }
        }
        return mJSONObject2Map;
    }

    /**
     * The target is relative to the last tap; for example, clickPosition 3 and nextPosition 1 give
     * position 4. The cell is built on the calling thread and inserted in a posted task. When the
     * page is hidden or no cell is built, nothing is posted and taskFinish is never called.
     */
    public void insertCard(JSONObject cardData, final int nextPosition, final long taskId) {
        if (isVisibleToUser && pagingListComponent != null) {
            ListItemComponentData data = new ListItemComponentData();
            data.putAll(cardData);
            final RocUIComponent component = pagingListComponent.createCellComponent(data);
            if (component == null) {
                return;
            }
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    insertCard(component, clickPosition + nextPosition);
                    // Reported after the insert attempt, whatever its outcome.
                    ComputeMonitor.taskFinish(taskId, true);
                }
            });
        }
    }

    /**
     * Same as insertCard(JSONObject, int, long) except that position is an absolute adapter index.
     */
    public void insertCardToPosition(JSONObject cardData, final int position, final long taskId) {
        if (isVisibleToUser && pagingListComponent != null) {
            ListItemComponentData data = new ListItemComponentData();
            data.putAll(cardData);
            final RocUIComponent component = pagingListComponent.createCellComponent(data);
            if (component == null) {
                return;
            }
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    insertCard(component, position);
                    ComputeMonitor.taskFinish(taskId, true);
                }
            });
        }
    }

    /**
     * Inserts one component only if the position is inside the adapter and the visible window. For
     * example, a linear list showing 2 to 8 accepts 4 and rejects 9 with "frame is not enough".
     * Any other layout manager leaves first at nextPosition + 1, so every position is rejected.
     */
    protected void insertCard(RocUIComponent component, int nextPosition) {
        try {
            if (adapter != null && component != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("sceneName", sceneName);
                List<RocUIComponent> items = new ArrayList<>();
                items.add(component);
                int firstVisibleItemPosition = nextPosition + 1;
                int lastVisibleItemPosition = -1;
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                    // Picks one span's value by nextPosition modulo the span count; for example,
                    // two spans and position 5 use index 1.
                    firstVisibleItemPosition = firstVisibleItemPositions[nextPosition % firstVisibleItemPositions.length];
                    int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                    lastVisibleItemPosition = lastVisibleItemPositions[nextPosition % lastVisibleItemPositions.length];
                }
                if (nextPosition < 0 || nextPosition >= adapter.getItemCount() || nextPosition < firstVisibleItemPosition || nextPosition > lastVisibleItemPosition) {
                    params.put("error", "frame is not enough");
                    DataTrack.getInstance().customEvent("", "cyberInsertCardError", params);
                    return;
                }
                initDefaultItemAnimator();
                openDefaultAnimator();
                // The flag is set even if the list is scrolling or laying out and no insert
                // happens, so that card is dropped and later single-card inserts wait for onPause.
                if (!hasInsertCard) {
                    hasInsertCard = true;
                    if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerView.isComputingLayout()) {
                        adapter.insert(nextPosition, items);
                        lastInsertPosition = nextPosition;
                        DataTrack.getInstance().customEvent("", "cyberInsertCardSuccess", params);
                    }
                }
            }
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sceneName", sceneName);
            params.put("error", String.valueOf(e.getMessage()));
            // Exceptions are reported as insert errors, never rethrown. This includes a
            // ClassCastException from openDefaultAnimator when an animator that is not a
            // SimpleItemAnimator is already installed.
            DataTrack.getInstance().customEvent("", "cyberInsertCardError", params);
        }
    }

    /**
     * Installs an animator only if the list has none. Once an add animation ends,
     * closeDefaultAnimator zeroes every duration.
     */
    private void initDefaultItemAnimator() {
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() == null) {
            mRecyclerView.setItemAnimator(new DefaultItemAnimator() {
                @Override
                public void onAddFinished(RecyclerView.ViewHolder item) {
                    closeDefaultAnimator();
                }

                @Override
                public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {

                }
            });
        }
    }

    /**
     * Durations are in milliseconds: short for add and remove, longer for move and change. They
     * are applied just before an insert.
     */
    private void openDefaultAnimator() {
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.getItemAnimator().setAddDuration(120);
            mRecyclerView.getItemAnimator().setChangeDuration(250);
            mRecyclerView.getItemAnimator().setMoveDuration(250);
            mRecyclerView.getItemAnimator().setRemoveDuration(120);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        }
    }

    /**
     * Zeroing the durations keeps later adapter changes from animating until the next insert
     * reopens them.
     */
    private void closeDefaultAnimator() {
        if (mRecyclerView != null && mRecyclerView.getItemAnimator() != null) {
            mRecyclerView.getItemAnimator().setAddDuration(0);
            mRecyclerView.getItemAnimator().setChangeDuration(0);
            mRecyclerView.getItemAnimator().setMoveDuration(0);
            mRecyclerView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * For a staggered grid it takes the largest value across spans; for example, [7, 9] gives 9.
     * It returns 0 without a recycler or for other layout managers, and a linear manager may
     * report -1 when nothing is visible.
     */
    protected int findLastVisibleItemPosition() {
        int lastVisibleItemPosition = 0;
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager =
                    (LinearLayoutManager) mRecyclerView.getLayoutManager();
            lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        } else if (mRecyclerView != null && (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)
                    (mRecyclerView.getLayoutManager());
            int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            for (int i = 0; i < lastVisiblePositions.length; i++) {
                lastVisibleItemPosition = Math.max(lastVisibleItemPosition, lastVisiblePositions[i]);
            }
        }
        return lastVisibleItemPosition;
    }

    /**
     * Style is applied even when no recycler was found. The footer manager is created once and
     * then kept across re-renders.
     */
    protected void initRecyclerView() {
        setupRecyclerViewStyle();
        if (mRecyclerView != null) {
            if (mFooterManager == null) {
                mFooterManager = new FooterManager(getContext(), mRecyclerView, getListFooterLayoutId(), getListEmptyLayoutId());
            }
            DragToRefreshFeature dragToRefreshFeature = (DragToRefreshFeature) mRecyclerView.findFeature(DragToRefreshFeature.class);
            if (dragToRefreshFeature != null) {
                // Pulling up is enabled only when the enable_loadmore option is present and not
                // "false".
                String loadMore = mPageContext.getOption().get("enable_loadmore");
                if (TextUtils.isEmpty(loadMore) || "false".equals(loadMore)) {
                    dragToRefreshFeature.enableNegativeDrag(false);
                } else {
                    dragToRefreshFeature.enableNegativeDrag(true);
                }
            }
        }
    }

    /**
     * 查询LayoutProtocolDo，并配置RecyclerView样式 backgroundColor
     */
    protected void setupRecyclerViewStyle() {
        LayoutProtocolDO layoutProtocolDO = mInstance.getLayoutProtocolDo();
        if (layoutProtocolDO != null && !TextUtils.isEmpty(layoutProtocolDO.getStyleBinding())) {
            try {
                JSONObject styleBinding = JSON.parseObject(layoutProtocolDO.getStyleBinding());
                String backgroundColor = null;
                if (styleBinding.containsKey("style")) {
                    JSONObject style = styleBinding.getJSONObject("style");
                    if (style != null) {
                        backgroundColor = style.getString("backgroundColor");
                    }
                } else {
                    backgroundColor = styleBinding.getString("backgroundColor");
                }
                mRecyclerView.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (Exception e) {
            }
        }
    }

    public NestedRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Downloads asynchronously and decodes the image in the callback. The view is then changed in
     * a task posted through Handler_, and mRootView is checked there because the view may be gone
     * by then. Failed downloads or decodes leave the background unchanged.
     */
    private void setPageBackground(String backgroundImageUrl) {
        if (!TextUtils.isEmpty(backgroundImageUrl)) {
            imageService.asynDownloadImageData(backgroundImageUrl, new ImageDataListener() {
                @Override
                public void onResponse(byte[] bytes, boolean success) {
                    if (success && bytes != null) {
                        final Bitmap backgroundBitmap = ImageUtil.convertBytesToBitmap(bytes);
                        if (backgroundBitmap != null) {
                            Handler_.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRootView != null) {
                                        Drawable drawable = new BitmapDrawable(backgroundBitmap);
                                        mRootView.setBackground(drawable);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    protected boolean shouldSetSpm() {
        return true;
    }

    @Deprecated
    protected DPath createDPath() {
        return null;
    }

    /**
     * Empty hook, called from the constructor.
     */
    protected void initDiagnose() {
    }

    /**
     * The event center goes away with the view; onAttach creates a new one for the next
     * attachment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventCenter != null) {
            eventCenter.onDestory();
            eventCenter = null;
        }
    }

    public void setRecyclerViewInitListener(RecyclerViewInitListener recyclerViewInitListener) {
        mRecyclerViewInitListener = recyclerViewInitListener;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Builds one cell per JSON item and skips items that yield none. All cells go in as a block at
     * clickPosition + nextPosition, and nothing happens while the page is hidden or before the
     * paging list is known.
     */
    public void insertCards(JSONArray cDataList, int nextPosition) {
        if (isVisibleToUser && pagingListComponent != null && cDataList != null) {
            List<RocUIComponent> components = new ArrayList<>();
            for (int i = 0; i < cDataList.size(); i++) {
                ListItemComponentData data = new ListItemComponentData();
                data.putAll(cDataList.getJSONObject(i));
                RocUIComponent component = pagingListComponent.createCellComponent(data);
                if (component != null) {
                    components.add(component);
                }
            }
            insertComponents(components, getClickPosition() + nextPosition);
        }
    }

    /**
     * Uses the same visible-window rule as insertCard(RocUIComponent, int). It ignores
     * hasInsertCard and sets up no animator, and it inserts the whole list in one adapter call
     * only while the list is idle.
     */
    protected void insertComponents(List<RocUIComponent> tcis, int nextPosition) {
        try {
            if (mRecyclerView == null || adapter == null || tcis == null || tcis.isEmpty()) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("sceneName", sceneName);
            List<RocUIComponent> items = new ArrayList<>(tcis);
            int firstVisibleItemPosition = nextPosition + 1;
            int lastVisibleItemPosition = -1;
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                firstVisibleItemPosition = firstVisibleItemPositions[nextPosition % firstVisibleItemPositions.length];
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                lastVisibleItemPosition = lastVisibleItemPositions[nextPosition % lastVisibleItemPositions.length];
            }
            if (nextPosition < 0 || nextPosition >= adapter.getItemCount() || nextPosition < firstVisibleItemPosition || nextPosition > lastVisibleItemPosition) {
                params.put("error", "frame is not enough");
                DataTrack.getInstance().customEvent("", "cyberInsertCardError", params);
                return;
            }
            if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerView.isComputingLayout()) {
                adapter.insert(nextPosition, items);
                lastInsertPosition = nextPosition;
                DataTrack.getInstance().customEvent("", "cyberInsertCardSuccess", params);
            }
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sceneName", sceneName);
            params.put("error", String.valueOf(e.getMessage()));
            DataTrack.getInstance().customEvent("", "cyberInsertCardError", params);
        }
    }

    /**
     * Implemented by the host context, which is picked up in onAttach and told the new protocol
     * after each successful render.
     */
    public interface LayoutProtocolChangeListener {
        void onLayoutProtocolChange(LayoutProtocolDO layoutProtocolDO);
    }
}
