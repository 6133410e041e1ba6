/*
 * Drives a list component that loads its first page through a request model, appends further pages
 * on load-more events and tracks page state in a Paging object. setRocComponent reads the
 * component's extra info (paging, DAI, scroll and load-strategy settings), registers on the page
 * EventBus and seeds the page options. loadListData then tries embedded component data first, then
 * an optional one-time cache read, then the network. The page options map is the shared parameter
 * store: paging writes the next-page values into it before each request model is rebuilt from it.
 * Visible-item lookups record positions that a smart reload later uses to replace the list's tail.
 */
package com.alibaba.wireless.cybertron.component.list;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.cybertron.CybertronConfig;
import com.alibaba.wireless.cybertron.common.CTErrorCode;
import com.alibaba.wireless.cybertron.component.list.paging.DefaultIndexPaging;
import com.alibaba.wireless.cybertron.component.list.paging.DefaultPagingFactory;
import com.alibaba.wireless.cybertron.component.list.paging.Paging;
import com.alibaba.wireless.cybertron.dai.DAISessionUnit;
import com.alibaba.wireless.cybertron.dai.NewDAISessionUnit;
import com.alibaba.wireless.cybertron.log.CTRemoteLog;
import com.alibaba.wireless.cybertron.utils.MtopApiBuilder;
import com.alibaba.wireless.mvvm.IDomainModel;
import com.alibaba.wireless.mvvm.model.DataLoadEvent;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.model.BaseModelSupport;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.mvvm.list.RocBaseAdapter;
import com.alibaba.wireless.roc.store.BackupStore;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.Handler_;
import com.taobao.uikit.feature.event.CommonAssembleEvent;
import com.taobao.uikit.feature.event.DragToRefreshFeatureEvent;
import com.taobao.uikit.feature.features.pullrefresh.RefreshEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CTPagingListComponent extends CTListComponent implements DAISessionUnit.ISceneRecord, NewDAISessionUnit.SessionContent {

    /**
     * Set from pagingMapping.loadMore; when false no Paging is created and LOAD_MORE events are
     * ignored.
     */
    private boolean mLoadMore = false;

    private String mPageMode = "page";

    private int mDistance = 0;

    /**
     * Built by newPaging only when mLoadMore is true, so every use must allow for null.
     */
    protected Paging mPaging;

    protected JSONObject mPagingMapping;

    protected EventBus mEventBus;

    /**
     * Options map from the page context; the request model is built from it, so pageIndex and
     * offset written here decide which page is fetched.
     */
    protected Map<String, String> pageOptions;


    protected DAISessionUnit mDAISessionUnit;
    // 用于出现新版本 dai tab，但旧版本dai 仍然存在，存在 dai 冲突的情况
    protected NewDAISessionUnit mNewDAISessionUnit;

    private long offset = -1;
    private int currentPage = 1;
    private boolean unableScroll;
    private int mBeginPage =1; // 默认开始请求页码为1

    /**
     * Filled by findFirstVisibleItem and returned by findStartCoverPosition for the
     * "requestWithScene" case.
     */
    private int firstVisibleViewPosition;

    /**
     * Filled by findLastVisibleItem; findStartCoverPosition returns it plus one for the
     * "requestWithoutScene" case.
     */
    private int lastVisibleViewPosition;

    public CTPagingListComponent(Context context) {
        super(context);

        mDAISessionUnit = new DAISessionUnit();
    }


    @Override
    public void setData(Object data) {
        // A full data set replaces the old components; the paging state then restarts from this
        // data.
        setClearOldComponent(true);
        super.setData(data);
        if (mPaging != null){
            // Passes 1, as first-page loads in onLoadData do, while onLoadMoreData passes 0.
            mPaging.process(mData, 1);

            // 没有更多数据时：有数据则通知到底，无数据则通知为空
            if (!mPaging.isHaveMore() && mEventBus != null){
                // Some items but no next page means the list has reached its end; zero items means
                // the whole list is empty.
                if (mPaging.getCurrentItemNum()>0){
                    mEventBus.post(new RefreshEvent(RefreshEvent.NO_MORE_DATA));
                }else {
                    onLoadDataEmpty();
                }
            }
        }
    }

    /**
     * 后续数据直接追加在列表后面，不进行分页处理
     */
    public void appendDataWithoutPaging(Object data){
        // Keeps existing components so the new data is added after them; mPaging is not updated,
        // so the page index does not advance.
        setClearOldComponent(false);
        if (mEventBus != null) {
            mEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD_MORE));
        }
        super.setData(data);
    }


    /**
     * Runs on the main thread. Only LOAD_MORE is handled, and only if load-more is configured and
     * the paging reports another page.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(DragToRefreshFeatureEvent feature) {
        switch (feature.getAction()) {
            case LOAD_MORE:
                if (mLoadMore) {
                    if (mPaging != null && mPaging.isHaveMore()) {
                        loadMore();
                    }
                }
                break;
        }
    }

    @Override
    public void onStartLoadData() {
        super.onStartLoadData();
        // Starts the first-page load; see loadListData for the order of data sources.
        loadListData();
    }

    @Override
    public void setRocComponent(RocComponent rocComponent) {

        super.setRocComponent(rocComponent);

        // Paging must be set up first because mLoadMore and mBeginPage are written into
        // pageOptions below; the event bus needs mRocComponent, which super.setRocComponent has
        // just stored.
        setupPaging();
        setupDAI();
        setupNewDAI();
        setupEventBus();
        setupScrollConfig();
        setDataLoadStrategy();

        // spanContext from the page options is kept so createDomainModel can add it to every
        // request.
        pageOptions = mRocComponent.getComponentContext().getPageContext().getOption();
        if (pageOptions.containsKey("spanContext")){
            spanContextStr = pageOptions.get("spanContext");
        }
        if (pageOptions != null){
            // Seeds the first request: with beginPage 2, pageIndex is "2" and offset "0".
            pageOptions.put("enable_loadmore", String.valueOf(mLoadMore));
            pageOptions.put("pageIndex", String.valueOf(mBeginPage));
            pageOptions.put("offset", "0");
        }
    }

    private void setupPaging() {
        if (mExtraInfo != null && mExtraInfo.getJSONObject("pagingMapping") != null){
            mPagingMapping = mExtraInfo.getJSONObject("pagingMapping");
            // getBooleanValue yields false when the key is absent, so load-more stays off unless
            // set to true.
            mLoadMore = mPagingMapping.getBooleanValue("loadMore");
            mPageMode = mPagingMapping.getString("pageMode");
            // "distance" is optional and falls back to 0.
            // "beginPage" is optional and keeps the default of 1.
            mDistance = mPagingMapping.getIntValue("distance");

            // Only overwrite the default when the key exists.
            if(mPagingMapping.containsKey("beginPage")){
                mBeginPage = mPagingMapping.getInteger("beginPage");
            }
        }

        // Paging type is picked by pageMode and keyed by dataKey in newPaging.
        if (mLoadMore) {
            mPaging = newPaging();
        }
    }


    private void setupDAI() {
        // "daiMapping" wins; "daiMappingAndroid" is read only when it is missing, so at most one
        // mapping starts this unit.
        if (mExtraInfo != null && mExtraInfo.getJSONObject("daiMapping") != null){
            JSONObject daiMapping = mExtraInfo.getJSONObject("daiMapping");
            mDAISessionUnit.onStart(getSceneName(), getCompoentId(), daiMapping, this);
        }else {
            // 专门针对Android单独配置
            if (mExtraInfo != null && mExtraInfo.getJSONObject("daiMappingAndroid") != null){
                JSONObject daiMapping = mExtraInfo.getJSONObject("daiMappingAndroid");
                mDAISessionUnit.onStart(getSceneName(), getCompoentId(), daiMapping, this);
            }
        }

    }

    private void setupNewDAI(){
        if (mExtraInfo != null && mExtraInfo.getJSONObject("newDaiMapping") != null){
            JSONObject daiMapping = mExtraInfo.getJSONObject("newDaiMapping");

            // The unit is created only when "newDaiMapping" is present, so mNewDAISessionUnit
            // stays null otherwise and callers check for it.
            mNewDAISessionUnit = new NewDAISessionUnit();
            mNewDAISessionUnit.setPagingListComponent(this);
            mNewDAISessionUnit.onStart(getSceneName(), getCompoentId(), daiMapping, this);
        }
    }

    public NewDAISessionUnit getNewDAISessionUnit(){
        return mNewDAISessionUnit;
    }

    private void setupEventBus(){

        if (mRocComponent != null && mRocComponent.getComponentContext() != null){
            mEventBus = mRocComponent.getComponentContext().getPageContext().getEventBus();

            // The register check avoids registering twice if setRocComponent runs again on the
            // same instance.
            if (mEventBus != null && !mEventBus.isRegistered(this)){
                mEventBus.register(this);
            }
        }

    }

    private void setupScrollConfig(){
        if (mExtraInfo != null && mExtraInfo.getString("unableScroll") != null) {
            String unableScroll = mExtraInfo.getString("unableScroll");
            // Comparison is case-sensitive: "true" disables scrolling; "", "false" or "TRUE" leave
            // it enabled. Without the key the previous value (default false) is kept.
            this.unableScroll = false;
            if (!TextUtils.isEmpty(unableScroll)) {
                this.unableScroll = unableScroll.equals("true");
            }
        }
    }

    /**
     * Only the value "loadDataWithCache" changes behaviour, enabling the cache read in
     * loadListData and the cache write in onLoadData.
     */
    private String dataLoadStrategy = "";

    private void setDataLoadStrategy() {
        if (mExtraInfo != null && mExtraInfo.getString("dataLoadStrategy") != null) {
            String dataLoadStrategy = mExtraInfo.getString("dataLoadStrategy");
            // An empty configured value maps to "", so the cache path stays off.
            this.dataLoadStrategy = TextUtils.isEmpty(dataLoadStrategy)
                    ? "" : dataLoadStrategy;
        }
    }

    /**
     * 注册适配器，并根据配置设置列表是否可滚动
     */
    @Override
    public void registerAdapter(RocBaseAdapter adapter, int position) {
        super.registerAdapter(adapter, position);
        // Scrolling can only be switched off when the list uses a NestedLinearLayoutManager; other
        // layout managers ignore unableScroll.
        if (adapter != null && adapter.getRecyclerView() != null && adapter.getRecyclerView().getLayoutManager() != null){
            if (adapter.getRecyclerView().getLayoutManager() instanceof NestedLinearLayoutManager){
                NestedLinearLayoutManager manager = (NestedLinearLayoutManager) adapter.getRecyclerView().getLayoutManager();
                manager.setScrollEnabled(!unableScroll);
            }
        }
    }

    /**
     * Subclasses can override this to supply their own Paging.
     */
    protected Paging newPaging(){
        return DefaultPagingFactory.create(mPageMode, dataKey, mBeginPage);
    }

    public void loadListData(){
        // Start time for the monitor timings reported from each load callback.
        long startTime = SystemClock.elapsedRealtime();
        if (mRocComponent == null) {
            return;
        }
        // 天生带数据，则优先显示该数据，不进行网络操作
        if (loadListDataFromComponentData()) {
            return;
        }
        // Cached data is shown first while the network request still runs below; the network
        // result then replaces it.
        if ("loadDataWithCache".equals(dataLoadStrategy)){
            loadListDataFromCache();
        }
        // Resets pull-to-refresh state only when components are already shown.
        if (mBus != null && mComponents != null && mComponents.size() > 0){
            mBus.post(new RefreshEvent(RefreshEvent.RESET));
        }
        // Restores the first page so that a refresh after several load-mores starts again from
        // beginPage with offset "0"; this must happen before getDomainModel, which reads
        // pageOptions.
        if (pageOptions != null){
            pageOptions.put("pageIndex", String.valueOf(mBeginPage));
            pageOptions.put("offset", "0");
        }
        IDomainModel  domainModel = getDomainModel();

        if (domainModel instanceof ListModelSupport) {

            final ListModelSupport mtopModel = (ListModelSupport) domainModel;

            // The DAI unit sees the model before the request is sent.
            mDAISessionUnit.onLoad(mtopModel);

            domainModel.load(new IDataLoadCallback() {
                @Override
                public void onLoadEvent(DataLoadEvent dataLoadEvent) {
                    // Every outcome except LOADING reports to the monitor with the elapsed time,
                    // labelled "no data", "", "no net" or "onError".
                    switch (dataLoadEvent) {
                        case NO_DATA:
                            onNoData();
                            logNoData();
                            long endTime = SystemClock.elapsedRealtime();
                            CybertronConfig.getCybertMonitor().trackListComponentData(getProtocolPageId(),getComponentType(),true,"no data",endTime - startTime);
                            break;
                        case SUCCESS:
                            // A successful first-page response replaces existing components.
                            setClearOldComponent(true);
                            onLoadData(mtopModel.getData());
                            // A success with null data still counts as success for the monitor but
                            // is also logged remotely.
                            if (mtopModel.getData() == null) {
                                logNoData();
                            }
                            long endTimes = SystemClock.elapsedRealtime();
                            CybertronConfig.getCybertMonitor().trackListComponentData(getProtocolPageId(),getComponentType(),true,"",endTimes - startTime);
                            break;
                        case NO_NET:
                            onNoNet();
                            long etimes = SystemClock.elapsedRealtime();
                            CybertronConfig.getCybertMonitor().trackListComponentData(getProtocolPageId(),getComponentType(),true,"no net",etimes - startTime);
                            break;
                        case LOADING:
                            onLoading();
                            break;
                    }
                }
                @Override
                public void onError(String errType, String errMsg, Object data) {
                    // Errors are shown to the user as an empty list, the same as NO_DATA.
                    onNoData();
                    long endTime = SystemClock.elapsedRealtime();
                    CybertronConfig.getCybertMonitor().trackListComponentData(getProtocolPageId(),getComponentType(),true,"onError",endTime - startTime);
                }
            });


        }
    }

    // 组件自带列表数据时直接使用该数据
    private boolean loadListDataFromComponentData(){
        if (mRocComponent == null
                || mRocComponent.getComponentDO() == null
                || TextUtils.isEmpty(this.mRocComponent.getComponentDO().getComponentData())) {
            return false;
        }

        // Embedded data is parsed as ListComponentData; an empty result falls through to the
        // network load.
        ListComponentData data = JSON.parseObject(mRocComponent.getComponentDO().getComponentData(), ListComponentData.class);
        if (data != null && !data.isEmpty()) {
            setClearOldComponent(true);
            onLoadData(data);
            return true;
        }
        return false;
    }



    /**
     * Makes the cache read happen at most once per component instance; later refreshes go straight
     * to the network.
     */
    private final AtomicBoolean cacheUseFlag = new AtomicBoolean(false);

    private void loadListDataFromCache() {
        // 缓存只读取一次
        if (cacheUseFlag.get()){
            return;
        }
        cacheUseFlag.set(true);

        String cacheKey = getCacheKey();

        // The key depends on the request model built from current pageOptions, so it must match
        // the key used when the cache was written.
        Object cacheObj = BackupStore.getInstance().getCache(cacheKey);
        if (cacheObj != null){
            setClearOldComponent(true);
            onLoadData(cacheObj);
        }
    }

    /**
     * Reached only from onEvent after mPaging was checked, so mPaging is not null here.
     */
    private void loadMore() {
        // Next-page values go into pageOptions before getDomainModel, because the new request
        // model is built from them.
        pageOptions.putAll(mPaging.getNextPageParam());

        BaseModelSupport domainModel = getDomainModel();

        if (domainModel instanceof ListModelSupport) {

            ListModelSupport mtopModel = (ListModelSupport) domainModel;
            mDAISessionUnit.onLoadMore(mtopModel);

            mtopModel.load(new IDataLoadCallback() {
                @Override
                public void onLoadEvent(DataLoadEvent dataLoadEvent) {
                    // NO_DATA, NO_NET and errors all end the load-more attempt the same way;
                    // LOADING is ignored.
                    switch (dataLoadEvent) {
                        case NO_DATA:
                        case NO_NET:
                            onNoMoreData();
                            break;
                        case SUCCESS:
                            // Sends a custom tracking event for the page index before new items
                            // are added.
                            tracePageIndex();
                            // Keeps existing components so the next page is appended.
                            setClearOldComponent(false);
                            onLoadMoreData(mtopModel.getData());
                            mDAISessionUnit.onLoadMoreSucceed();
                            break;
                    }
                }

                @Override
                public void onError(String errType, String errMsg, Object data) {
                    onNoMoreData();
                }
            }, mtopModel.getApi());
        }

    }

    /**
     * Builds a new model on every call and stores it in the inherited domainModel field, so
     * logNoData and later reads see the most recent request.
     */
    public BaseModelSupport getDomainModel() {
        domainModel = createDomainModel();
        return domainModel;
    }

    /**
     * Filled from the "spanContext" page option in setRocComponent; empty means no spanContext is
     * added.
     */
    private String spanContextStr = "";

    public BaseModelSupport createDomainModel() {
        // The request is built from the component's data binding JSON combined with the current
        // pageOptions.
        MtopApi api = MtopApiBuilder.build(JSONObject.parseObject(mRocComponent.getDataBinding()), pageOptions);
        // The tracking key is copied from the page options into the request.
        if(pageOptions != null && pageOptions.containsKey("NetRequest-Track-Key")){
            api.put("NetRequest-Track-Key", pageOptions.get("NetRequest-Track-Key"));
        }
        if (!TextUtils.isEmpty(spanContextStr)){
            api.put("spanContext", spanContextStr);
        }
        // Responses are parsed into ListResponseData.
        api.responseClass = ListResponseData.class;
        return new ListModelSupport(api);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops this destroyed component from receiving further LOAD_MORE events.
        if (mEventBus != null && mEventBus.isRegistered(this)){
            mEventBus.unregister(this);
        }

        if (mDAISessionUnit != null) {
            mDAISessionUnit.onDestroy();
        }

        if (mNewDAISessionUnit != null){
            mNewDAISessionUnit.onDestroy();
        }
    }

    protected void onLoading(){
        if (mEventBus != null){
            mEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.LOADING));
        }
    }

    /**
     * Uses pageOptions without a null check, so it expects setRocComponent to have run.
     */
    protected void onNoData() {
        // The page option "disable_list_show_no_data" set to "true" suppresses the empty-state
        // event.
        String disableNoData = pageOptions.get("disable_list_show_no_data");
        if ("true".equals(disableNoData)) {
            return;
        }
        if (mEventBus == null){
            return;
        }
        mEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.NO_DATA));
    }

    /**
     * Posts ON_DATA_LOAD, the same action onNoNet posts.
     */
    protected void onNoMoreData(){
        if (mEventBus == null){
            return;
        }
        mEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
    }

    protected void logNoData(){
        String apiName = "";
        // Reads the model from the last getDomainModel call; if it is not a ListModelSupport the
        // API name is logged as "".
        if (domainModel instanceof ListModelSupport){
            MtopApi api = ((ListModelSupport) domainModel).getApi();
            if (api!= null){
                apiName = api.API_NAME;
            }
        }
        Map<String,Object> params = new HashMap<>(1);
        params.put("apiName",apiName);
        CTRemoteLog.remoteLoge(getSceneName(), CTErrorCode.CT_LIST_DATA_FAIL.getErrorCode(), CTErrorCode.CT_LIST_DATA_FAIL.getErrorMsg(),params);
    }

    protected void onNoNet(){
        if (mEventBus == null){
            return;
        }
        mEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD));
    }

    protected void onLoadData(Object data){
        onLoadData(data, false);
    }

    /**
     * Shared by network, embedded, cache and local loads; isFromCache true skips the cache write.
     */
    protected void onLoadData(final Object data, boolean isFromCache){
        // 设置更新文案
        if (mEventBus != null){
            String dealAssembleUpdateIt = "";
            // The update text is taken only from a JSONObject with "updateCountText"; otherwise ""
            // is sent with the data.
            if (data instanceof JSONObject && ((JSONObject) data).containsKey("updateCountText")){
                dealAssembleUpdateIt = ((JSONObject) data).getString("updateCountText");
            }
            mEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD, dealAssembleUpdateIt, data));
        }

        if (mPaging != null){
            // Restarts paging from this first-page data, as setData does.
            mPaging.process(data, 1);

            // 没有更多数据且已有数据时通知到底
            if (!mPaging.isHaveMore() && mEventBus != null && mPaging.getCurrentItemNum()>0){
                mEventBus.post(new RefreshEvent(RefreshEvent.NO_MORE_DATA));
            }
        }
        // 仅非本地缓存的时候才更新缓存
        if (!isFromCache && "loadDataWithCache".equals(dataLoadStrategy)) {
            final String cacheKey = getCacheKey();
            Object cache = BackupStore.getInstance().getCache(cacheKey);
            // The cache is written at most once per instance and only when the new data differs
            // from the stored copy.
            if (!dataCachedFlag.get() && data != null && !data.equals(cache)) {
                // The store write runs on a background thread via AliThreadPool.
                AliThreadPool.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        BackupStore.getInstance().putCache(cacheKey, data);
                    }
                });
                // Set right after scheduling the write, so later loads in this instance do not
                // schedule another.
                dataCachedFlag.set(true);
            }
        }
        super.setData(data);

    }

    /**
     * Guards the once-only cache write in onLoadData.
     */
    private final AtomicBoolean dataCachedFlag = new AtomicBoolean(false);

    /**
     *
     * 数据为空时发送 RefreshEvent.EMPTY 通知
     */

    protected void onLoadDataEmpty(){
        // Callers must ensure mEventBus is not null; setData checks it before calling.
        mEventBus.post(new RefreshEvent(RefreshEvent.EMPTY));
    }

    /**
     * Appends a page: the event carries "loadMore" with the data, then paging advances with 0 as
     * the second argument.
     */
    protected void onLoadMoreData(Object data){
        if (mEventBus != null){
            mEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD_MORE, "loadMore", data));
        }

        mPaging.process(data, 0);

        // Once the paging reports no further page, NO_MORE_DATA tells the UI the list has ended.
        if (!mPaging.isHaveMore()){
            if (mEventBus != null){
                mEventBus.post(new RefreshEvent(RefreshEvent.NO_MORE_DATA));
            }
        }

        super.setData(data);
    }


    /**
     * Treats in-memory data as a fresh first page: old components are cleared and it may be
     * written to the cache.
     */
    public void onLoadDataLocal(Object data){
        setClearOldComponent(true);
        onLoadData(data, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public IDataLoadCallback getCustomLoadCallback(final ListModelSupport mTopModel) {
        return null;
    }

    /**
     * Concurrent calls on one instance run one at a time; each call builds a fresh request model
     * through getDomainModel.
     */
    protected synchronized String getCacheKey() {
        MtopApi mtopApi = ((ListModelSupport) getDomainModel()).getApi();
        // A "sceneName" on the request overrides the component's scene name.
        String sceneName = (String) mtopApi.get("sceneName");
        if (TextUtils.isEmpty(sceneName)) {
            sceneName = getSceneName();
        }
        Object paramObj = null;

        // "extraParam" is preferred over "params"; either counts only if it is a JSONObject.
        if (mtopApi.containsKey("extraParam")) {
            paramObj = mtopApi.get("extraParam");
        }else if (mtopApi.containsKey("params")){
            paramObj = mtopApi.get("params");
        }

        String paramsKey = (paramObj instanceof JSONObject) ? JSON.toJSONString(paramObj) : "";

        // Example: API name "a.list", version "1.0", scene "home" and params {"x":1} give
        // "a.list1.0home{"x":1}".
        String sceneParams = sceneName + paramsKey;

        // With no scene name and no usable params the key is "".
        if (TextUtils.isEmpty(sceneParams)) {
            return "";
        }

        String cacheKey = mtopApi.API_NAME + mtopApi.VERSION + sceneParams;

        return cacheKey;
    }

    @Override
    public void onSmartLoadMoreData(DataLoadEvent dataLoadEvent, final ListModelSupport mTopModel, final int startCoverPosition) {

        // Smart reload replaces the list from startCoverPosition onward instead of appending;
        // NO_DATA and NO_NET end the attempt like a load-more failure.
        if (dataLoadEvent == null){
            return;
        }

        switch (dataLoadEvent) {
            case NO_DATA:
            case NO_NET:
                onNoMoreData();
                break;
            case SUCCESS:
                if (mTopModel != null && mTopModel.getData() != null) {

                    // The position must lie in 1..size of the adapter's components; otherwise
                    // nothing is replaced and DAI is not told.
                    if (startCoverPosition < 1 || startCoverPosition > adapter.getComponents().size()) {
                        return;
                    }

                    // Old components are kept here; the tail is removed by the Runnable below
                    // instead.
                    setClearOldComponent(false);
                    if (mEventBus != null) {
                        mEventBus.post(new CommonAssembleEvent(CommonAssembleEvent.Action.ON_DATA_LOAD_MORE));
                    }

                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes from the end down to startCoverPosition: with 10 components
                            // and start 6, indices 9, 8, 7 and 6 go and 0..5 stay.
                            for (int index = adapter.getComponents().size() - 1; index >= startCoverPosition; index--) {
                                RocUIComponent toRemoveComponent = adapter.getComponents().get(index);

                                remove(toRemoveComponent);
                                adapter.remove(toRemoveComponent,true);
                            }
                        }
                    });

                    // The new data is added with clearing turned off.
                    super.setData(mTopModel.getData());

                    if (mNewDAISessionUnit != null){
                        mNewDAISessionUnit.onLoadMoreSucceed();
                    }
                }
                break;
        }

    }

    public int  correctPosition(  List<RocUIComponent> components, int position){
        return 0;
    }

    /**
     * 查找可见的最后一项之后一项的数据
     */
    @Override
    public JSONObject findLastVisibleItem() {
        // Every failure path returns an empty JSONObject rather than null.
        if (adapter == null) {
            return new JSONObject();
        }
        if(adapter.getRecyclerView() == null){
            return new JSONObject();
        }
        // Reset so a layout manager of another type leaves the position at 0, which is then
        // treated as nothing found.
        lastVisibleViewPosition = 0;
        RecyclerView.LayoutManager layoutManager = adapter.getRecyclerView().getLayoutManager();
        if(layoutManager instanceof NestedStaggeredGridLayoutManager){
            NestedStaggeredGridLayoutManager staggeredGridLayoutManager = (NestedStaggeredGridLayoutManager)layoutManager;
            int[] lastposition = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            // Only layouts with at least two spans are handled; fewer spans returns empty.
            if(lastposition.length < 2){
                return new JSONObject();
            }
            // Prefers the second span's position and falls back to the first when it is -1, for
            // example [4, 5] gives 5 and [4, -1] gives 4.
            if(lastposition[1] >= 0){
                lastVisibleViewPosition = lastposition[1];
            } else {
                lastVisibleViewPosition = lastposition[0];
            }
        }else if(layoutManager instanceof com.alibaba.wireless.widget.LinearLayoutManager){
            com.alibaba.wireless.widget.LinearLayoutManager linearLayoutManager = (com.alibaba.wireless.widget.LinearLayoutManager)layoutManager;
            lastVisibleViewPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        }

        // Returns the item after the last visible one, so it must exist: with 7 components and
        // lastVisible 5, component 6 is returned; with lastVisible 6 the result is empty.
        if(lastVisibleViewPosition == 0 || lastVisibleViewPosition + 1 >= adapter.getComponents().size()){
            return new JSONObject();
        }

        RocUIComponent component = adapter.getComponents().get(lastVisibleViewPosition + 1);

        return (JSONObject)component.getData();
    }

    private void tracePageIndex(){
        if(mPaging instanceof DefaultIndexPaging){
            DefaultIndexPaging indexPaging = (DefaultIndexPaging) mPaging;
            // Page 3 produces the event key "list_index_3".
            String key = "list_index_"+indexPaging.getCurrPageIndex();
            DataTrack.getInstance().customEvent("",key );
        }
    }
    /**
     * 查找可见的第一项的数据
     */
    @Override
    public JSONObject findFirstVisibleItem() {
        if (adapter == null) {
            return new JSONObject();
        }
        if(adapter.getRecyclerView() == null){
            return new JSONObject();
        }
        RecyclerView.LayoutManager layoutManager = adapter.getRecyclerView().getLayoutManager();
        // For staggered grids the first span's position is used unless it is -1, then the second
        // span's.
        if(layoutManager instanceof NestedStaggeredGridLayoutManager){
            NestedStaggeredGridLayoutManager staggeredGridLayoutManager = (NestedStaggeredGridLayoutManager)layoutManager;
            int[] firstpos = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
            if(firstpos.length < 2){
                return new JSONObject();
            }
            if(firstpos[0] >= 0){
                firstVisibleViewPosition = firstpos[0];
            } else {
                firstVisibleViewPosition = firstpos[1];
            }
        }else if(layoutManager instanceof com.alibaba.wireless.widget.LinearLayoutManager){
            com.alibaba.wireless.widget.LinearLayoutManager linearLayoutManager = (com.alibaba.wireless.widget.LinearLayoutManager)layoutManager;
            firstVisibleViewPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        }
        // The raw position passes through correctPosition, which subclasses may override; a result
        // of 0 yields an empty object.
        firstVisibleViewPosition = correctPosition(adapter.getComponents(), firstVisibleViewPosition);
        if(firstVisibleViewPosition == 0){
            return new JSONObject();
        }

        RocUIComponent component = adapter.getComponents().get(firstVisibleViewPosition);

        return (JSONObject)component.getData();
    }

    /**
     * 计算开始替换的位置。0表示不需要替换
     */
    @Override
    public int findStartCoverPosition(String scene) {
        // "requestWithoutScene" replaces everything after the last visible item, for example 6
        // when the last visible is 5; "requestWithScene" starts at the first visible item; any
        // other scene returns 0.
        if ("requestWithoutScene".equals(scene)){
            return lastVisibleViewPosition + 1;
        }
        if ("requestWithScene".equals(scene)){
            return firstVisibleViewPosition;
        }
        return 0;
    }

    @Override
    public int getCurrentPageIndex(){
        if(mPaging instanceof DefaultIndexPaging){
            DefaultIndexPaging indexPaging = (DefaultIndexPaging) mPaging;
            return indexPaging.getCurrPageIndex();
        }
        return currentPage;

    }

    /**
     * Volatile so a scene saved on one thread is seen by readers on another.
     */
    protected volatile String autoFreshScene = "";

    @Override
    public void saveScene(String scene) {
        autoFreshScene = scene;
    }

    @Override
    public String getSceneRecorded() {
        return autoFreshScene;
    }

    @Override
    public void clearSceneRecorded() {
        autoFreshScene = "";
    }

    public boolean autoLoadData() {
        return false;
    }
}
