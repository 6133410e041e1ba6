/*
 * Drives one tab of a search result page by reading query parameters from the tab's URL, building
 * a request payload from them, and publishing header components, list items and paging state
 * through LiveData. At construction it takes the shared page protocol and the header model from
 * the parent provider. fetchChildData then either reuses that protocol, when this tab is the
 * parent's initial tab, or requests page data from the repository. loadMore and refreshList reuse
 * the same params object with the offer-list interface, and both feed loadMoreDataObserver, which
 * decides whether to append to the list or replace it. Observers are attached with observeForever
 * and detached in onCleared.
 */
package com.alibaba.lite.search.result.viewmodel

import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.search.log.QLogger
import com.alibaba.lite.search.result.model.QuickHeaderModel
import com.alibaba.lite.search.result.repository.ISearchRepository
import com.alibaba.lite.search.result.repository.QuickSearchParams
import com.alibaba.lite.search.result.repository.Result
import com.alibaba.lite.search.result.repository.SRPFragmentRepository
import com.alibaba.lite.search.result.repository.dto.ComponentDo
import com.alibaba.lite.search.result.repository.dto.ListDataResponse
import com.alibaba.lite.search.result.repository.dto.PageDataResponse
import com.alibaba.lite.search.result.repository.dto.SRPageProtocol
import com.alibaba.lite.search.result.view.filter.FilterModel
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.StyleBinding
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.util.AliSettings
import com.alibaba.wireless.util.ToastUtil
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements ChildDataProvider so callers can read the current request filter, the paging cursor
 * and whether a load-more is running. paramsRequestDo is a var because refreshList swaps in the
 * caller's filter.
 */
class ChildViewModel(
    private val parentDataProvider: ParentDataProvider,
    private val url: String?,
    private var paramsRequestDo: FilterModel
) : ViewModel(), ChildDataProvider {
    /**
     * Read once at construction, and used as list data only when tabCode equals the parent's
     * initial tab code.
     */
    private val pageModel: SRPageProtocol? = parentDataProvider.getSubPageData()
    /**
     * Page number sent with the next list request. It is advanced after each page is handled, and
     * reset to 1 by refreshList and by special load-more requests.
     */
    private var pageIndex = 1;
    private var repository: ISearchRepository = SRPFragmentRepository();
    private var prePageExtraInfo: String? = null
    /**
     * Each of these values comes from a query parameter of url, with the literal default used when
     * url is null or the parameter is absent. For example, a url without tabCode gives
     * "productTab".
     */
    private val se_keyword: String = getParamVal(url, "se_keyword") ?: ""
    private var sceneName: String = getParamVal(url, "sceneName") ?: "search"
    private val tabCode: String = getParamVal(url, "tabCode") ?: "productTab"
    private val searchBy = getParamVal(url, "searchBy") ?: ""
    private val tabId: String = getParamVal(url, "tabId") ?: ""
    private val verticalProductFlag: String = getParamVal(url, "verticalProductFlag") ?: "wapmarket"

    /**
     * These three are filled from the first SearchList component in pageProtocolToList;
     * loadMoreDataObserver then replaces prePageExtraInfo with each response's value.
     */
    private var cacheKey: String? = null
    private var listComponentSpmc: String? = null
    private var logParam: MutableMap<String, String?> = mutableMapOf()

    // 请求 Params
    private val params: QuickSearchParams = QuickSearchParams()

    // 当前页面展示的类型
    private var pageLayoutType: String = "grid"

    // 是否在底部加载更多中
    private val isLoadMoreInProgress = AtomicBoolean(false)

    private var isSmartRefresh: Boolean = false

    private var appAbInfo: JSONObject? = null ;
    private var headerModel: QuickHeaderModel? = null

    private var hitRealtimeRefreshExp: String? = null

    private var isRefresh: Boolean = false

    private var pageLifecycleId: String? = null
    init {
        // URL values are copied into the filter before it is serialized into params.request. The
        // serialized string is a snapshot, so later filter changes reach the server only after
        // params.request is rebuilt, as loadMore and refreshList do.
        paramsRequestDo.newRenderEngine = true
        paramsRequestDo.verticalProductFlag = verticalProductFlag
        paramsRequestDo.keywords = se_keyword
        paramsRequestDo.searchBy = searchBy
        paramsRequestDo.tabId = tabId

        params.sceneName = sceneName
        params.interfaceName = "searchMainInterface"
        params.keywords = se_keyword
        params.tabCode = tabCode
        params.gray = "${AliSettings.TAO_SDK_DEBUG}"
        params.request = JSON.toJSONString(paramsRequestDo)
        // A null header model is logged with code 202003, and header building is then skipped,
        // because fetchChildData and pageDataObserver act only on a non-null headerModel.
        headerModel = parentDataProvider.getHeaderData(tabCode)
        logParam = mutableMapOf(
            "tabCode" to tabCode,
            "keywords" to se_keyword,
            "traceId" to parentDataProvider.getRespondTraceId()
        )
        if (headerModel == null) {
            logParam["msg"] = "ChildViewModel-init: headerModel is null"
            logParam["errorCode"] = "202003"
            QLogger.headerDataInvalid(logParam)
        }
        // Stored on params so that every request sent from this tab carries the parent's lifecycle
        // id.
        pageLifecycleId = parentDataProvider.getPageLifecycleId()
        params.pageLifecycleId = pageLifecycleId
    }


    // Live data for observing the initial fetch state
    private val _headerData = MutableLiveData<List<Component>>()
    val headerData: LiveData<List<Component>> get() = this._headerData

    private val _listData = MutableLiveData<ListDataWrapper>()
    val listData: LiveData<ListDataWrapper> get() = this._listData

    private val _pageExtraInfo = MutableLiveData<JSONObject?>()
    val pageExtraInfo: LiveData<JSONObject?> get() = this._pageExtraInfo

    private val _spmCnt = MutableLiveData<String?>()
    val spmCnt: LiveData<String?> get() = this._spmCnt

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = this._isLoading

    private val _isLoadingMore = MutableLiveData<Boolean>()
    val isLoadingMore: LiveData<Boolean> get() = this._isLoadingMore

    private val _isNoMoreData = MutableLiveData<Boolean>()
    val isNoMoreData: LiveData<Boolean> get() = this._isNoMoreData

    private val _isError = MutableLiveData<String>()
    val isError: LiveData<String> get() = this._isError

    // Live data for observing the loadMore data
    private var pageResult: LiveData<Result<PageDataResponse>>? = null
    private var loadMoreResult: LiveData<Result<ListDataResponse>>? = null

    /**
     * Header data is published first. The initial tab gets headers built from the shared protocol,
     * while other tabs get an empty list until their page data arrives, because
     * toHeaderComponentList returns an empty list for a null protocol.
     */
    fun fetchChildData(requestChildPageData: Boolean = true) {
        headerModel?.let {
            if (tabCode == parentDataProvider.getInitialTabCode()) {
                _headerData.value = toHeaderComponentList(it, pageModel)
            } else {
                _headerData.value = toHeaderComponentList(it, null)
            }
        }
        // 首次进入页面，使用页面协议数据
        if (pageModel != null && tabCode.isNotEmpty() && tabCode == parentDataProvider.getInitialTabCode()) {
            val protocolList = pageProtocolToList(pageModel)
            if (protocolList == null || protocolList.isEmpty()) {
                logParam["msg"] = "ChildViewModel-fetchChildData: protocolList is null or empty"
                logParam["traceId"] = parentDataProvider.getRespondTraceId()
                logParam["errorCode"] = "202005"
                QLogger.protocolListError(logParam)
            } else {
                _listData.value = ListDataWrapper.InitialFetch(protocolList)
            }
            _isLoadingMore.value = false;
            pageIndex++
            _pageExtraInfo.value = pageModel.extraInfo
            _spmCnt.value = pageModel.spmb
        } else if (tabCode.isNotEmpty()) {
            _isLoading.value = true
            if (requestChildPageData) {
                pageResult = repository.getPageData(params)
                // observeForever has no lifecycle owner, so this observer stays attached until
                // onCleared removes it.
                pageResult?.observeForever(pageDataObserver)
            }
        }
    }

    /**
     * Loading is cleared first, so both success and error end the loading state. A Success without
     * data or innerMap changes nothing else. innerMap goes through pageProtocolToList, which also
     * sets cacheKey, the layout type and the no-more flag before the items are appended.
     */
    private val pageDataObserver = Observer<Result<PageDataResponse>> { result ->
        _isLoading.value = false
        if (result is Result.Success) {
            result.data.data?.let {
                it.innerMap?.let { innerMap ->
                    _isLoadingMore.value = false;
                    val itemModelList = pageProtocolToList(innerMap)
                    if (itemModelList != null && itemModelList.isNotEmpty()) {
                        _listData.value = ListDataWrapper.Append(itemModelList)
                    } else {
                        logParam["msg"] = "ChildViewModel-pageDataObserver: protocolList is null or empty"
                        logParam["traceId"] = it.innerMap?.traceId
                        logParam["errorCode"] = "202004"
                        QLogger.pageDataInvalid(logParam)
                    }
                    // The page index advances even when no items were parsed, as on the
                    // initial-tab path.
                    pageIndex++
                    _spmCnt.value = it.innerMap?.spmb
                    _pageExtraInfo.value = it.innerMap?.extraInfo
                    // 构造头部数据
                    headerModel?.let { model ->
                        _headerData.value = toHeaderComponentList(model, it.innerMap)
                    }
                }
            }
        } else if (result is Result.Error) {
            // Errors reach the view only as the string "net_error" on isError.
            _isError.value = "net_error";
        }
    }

    /**
     * 加载更多数据
     */
    fun loadMore(isSpecialRequest: Boolean = false) {
        // Offer keys are cleared on every call, before the busy check, so they are never sent with
        // a later request.
        paramsRequestDo.clickOfferKey = null
        paramsRequestDo.lastExposedOfferKey = null
        // A call made while _isLoadingMore is true is ignored. This method sets the flag to true
        // after sending the request, and loadMoreDataObserver sets it back to false.
        if (_isLoadingMore.value == true) {
            return
        }
        // A special request restarts paging at page 1 with the cacheKey from the last SearchList
        // protocol. Without a cacheKey it returns before sending anything.
        if (isSpecialRequest) {
            if (cacheKey == null || cacheKey!!.isEmpty()) {
                return
            }
            pageIndex = 1
            paramsRequestDo.cacheKey = cacheKey
        } else{
            paramsRequestDo.cacheKey = null;
        }
        // This is the flag that loadingMoreHasLock reports. On success it is cleared only in the
        // append branch; on error it is always cleared.
        isLoadMoreInProgress.set(true)
        // 加载更多
        params.prePageExtraInfo = prePageExtraInfo
        params.interfaceName = "searchOfferListInterface"
        params.sceneName = "searchOfferList"
        params.request = JSON.toJSONString(paramsRequestDo)
        params.pageIndex = pageIndex.toString()
        params.spmc = listComponentSpmc
        loadMoreResult = repository.getListData(params)
        loadMoreResult?.observeForever(loadMoreDataObserver)
        _isLoadingMore.value = true
    }

    /**
     * Serves both loadMore and refreshList, with isRefresh choosing the action. For example, after
     * refreshList returns 20 items, the list is replaced, pageIndex goes from 1 to 2 and isRefresh
     * turns false. An empty item list logs 202006 and leaves pageIndex and isRefresh unchanged.
     */
    private val loadMoreDataObserver = Observer<Result<ListDataResponse>> { result ->
        _isLoadingMore.value = false
        if (result is Result.Success) {
            val listData = result.data
            val itemModelList: List<Component>? =
                listData.data?.innerMap?.items?.let { jsonArrayToComponentList(it) }
            val traceId = listData.data?.innerMap?.traceId ?: ""
            val isRealTimeRefresh = listData.data?.innerMap?.isRealTimeRefresh
            Log.d("SmartRefresh", "loadMoreDataObserver ----> isRealTimeRefresh:${isRealTimeRefresh}")
            if (itemModelList != null && itemModelList.isNotEmpty()) {
                if (isRefresh) {
                    pageIndex++
                    isRefresh = false
                    _listData.value = ListDataWrapper.Refresh(itemModelList)
                } else {
                    pageIndex++
                    isLoadMoreInProgress.set(false)
                    _listData.value = ListDataWrapper.Append(itemModelList)
                }
            } else {
                logParam["msg"] = "ChildViewModel-loadMoreDataObserver: ComponentList is null or empty, isRealTimeRefresh:${isRealTimeRefresh} "
                logParam["errorCode"] = "202006"
                logParam["traceId"] = traceId
                QLogger.loadMoreDataInvalid(logParam)
            }
            // The no-more flag is true only when hasMore is exactly the string "false"; a missing
            // value keeps loading allowed. prePageExtraInfo is copied even when null, and the next
            // loadMore sends it.
            _isNoMoreData.value = "false" == listData.data?.innerMap?.hasMore
            prePageExtraInfo = listData.data?.innerMap?.prePageExtraInfo
        } else if (result is Result.Error) {
            // The toast appears only in debug builds; in every build, the view sees
            // "load_more_error".
            isLoadMoreInProgress.set(false)
            _isError.value = "load_more_error";
            if (Global.isDebug()) {
                if (isRefresh){
                    ToastUtil.showToast("刷新失败")
                } else
                    ToastUtil.showToast("加载失败")
            }
        }
    }

    /**
     * Restarts the list with a new filter. It resets paging, re-applies the tab's URL values to
     * the caller's FilterModel and sends page 1 with an empty prePageExtraInfo. It neither checks
     * nor sets _isLoadingMore.
     */
    fun refreshList(param: FilterModel) {
        // 智能刷新
        isRefresh = true
        pageIndex = 1;
        prePageExtraInfo = "";
        // From here on, the filter is the caller's own object, so the assignments below change
        // that object, and getParamsRequestDo returns it.
        paramsRequestDo = param
        paramsRequestDo.verticalProductFlag = verticalProductFlag
        paramsRequestDo.searchBy = searchBy
        paramsRequestDo.clickOfferKey = null
        paramsRequestDo.lastExposedOfferKey = null
        paramsRequestDo.tabId = tabId // 刷新列表时，tabId不变
        paramsRequestDo.cacheKey = null

        params.prePageExtraInfo = prePageExtraInfo
        params.interfaceName = "searchOfferListInterface"
        params.sceneName = "searchOfferList"
        params.request = JSON.toJSONString(paramsRequestDo)
        params.pageIndex = pageIndex.toString()

        // A fresh repository's LiveData never gets the result of an earlier request still in flight.
        loadMoreResult?.removeObserver(loadMoreDataObserver)
        // The new repository also serves every later loadMore call.
        repository = SRPFragmentRepository()
        loadMoreResult = repository.getListData(params)
        loadMoreResult?.observeForever(loadMoreDataObserver)
    }

    /**
     * Detaches the observers added with observeForever, so the current LiveData objects stop
     * calling into this ViewModel once it is cleared.
     */
    override fun onCleared() {
        pageResult?.removeObserver(pageDataObserver)
        loadMoreResult?.removeObserver(loadMoreDataObserver)
        super.onCleared()
    }

    /**
     * 组装搜索结果页头部组件数据
     */
    private fun toHeaderComponentList(
        headerModel: QuickHeaderModel,
        pageModel: SRPageProtocol?
    ): List<Component> {
        // Every component except SearchList becomes a header component, with its styleBinding
        // string parsed into a StyleBinding. A null protocol returns an empty list without
        // logging. A protocol whose only component is SearchList logs 202002 and returns an empty
        // list.
        val componentList: MutableList<Component> = ArrayList<Component>()
        if (pageModel != null) {
            val componentsList: List<ComponentDo>? =
                pageModel.components?.filter { it.componentType != "SearchList" }
            val itemModelList: List<Component>? = componentsList?.map {
                val styleBinding = JSON.parseObject(it.styleBinding,StyleBinding::class.java)
                Component(Template(it.id,it.renderType,it.componentType,it.templateUrl,it.version,it.arrangement,null,styleBinding),it.componentData)
            }
            if (itemModelList == null || itemModelList.isEmpty()) {
                logParam["msg"] = "childViewModel.toHeaderComponentList: itemModelList is null or empty"
                logParam["traceId"] = parentDataProvider.getRespondTraceId()
                logParam["errorCode"] = "202002"
                QLogger.headerDataInvalid(logParam)
            }
            if (itemModelList != null) {
                componentList.addAll(itemModelList)
            }
        }

        return componentList
    }

    /**
     * Each item is cast to JSONObject. In "grid" layout the grid template is preferred and the
     * list template is the fallback; in "list" layout the list template is used. spmc always comes
     * from the grid template, and the item itself becomes the component data.
     */
    private fun jsonArrayToComponentList(items: JSONArray?): List<Component>? {
        return items?.map {
            val item = it as JSONObject
            val template = item.getJSONObject("templateInfo")?.getJSONObject("list")
            val templateInfo = item.getJSONObject("templateInfo")?.getJSONObject("grid")
            val gridList =
                if (pageLayoutType == "grid") templateInfo ?: template else template
            val template1 = Template(gridList?.getString("id"),gridList?.getString("renderType"),gridList?.getString("componentType"),
                gridList?.getString("templateUrl"),gridList?.getString("version"),gridList?.getString("arrangement"),(item.getJSONObject("templateInfo")?.getJSONObject("grid"))?.getString("spmc"),null)
            Component(
                template1,
                item
            )
        }
    }

    /**
     * Only the first SearchList component is used. Its side effects must run before
     * jsonArrayToComponentList, because pageLayoutType decides which template each item gets. A
     * showStyleType of "1" switches the layout to "list", and nothing here switches it back.
     */
    private fun pageProtocolToList(pageModel: SRPageProtocol): List<Component>? {
        val componentList: List<ComponentDo>? =
            pageModel.components?.filter { it.componentType == "SearchList" }
        // 列表组件有数据，转换
        return if (componentList != null && componentList.isNotEmpty()) {
            val items = componentList.firstOrNull()?.componentData?.getJSONArray("items")
            // 说明当前是列表展示样式，需要做展示控制
            val showStyleType = componentList[0]?.showStyleType;

            if ("1" == showStyleType){
                pageLayoutType = "list";
            }
            hitRealtimeRefreshExp = pageModel.hitRealtimeRefreshExp
            appAbInfo = pageModel.appAbInfo
            cacheKey = componentList[0]?.componentData?.getString("cacheKey")
            prePageExtraInfo = componentList[0]?.componentData?.getString("prePageExtraInfo")
            listComponentSpmc = componentList[0]?.spmc
            // A null or empty items array is reported as "empty_error"; a null array makes the
            // method return null, and an empty one returns an empty list. Otherwise, no-more is
            // true unless hasMore is exactly "true".
            if (items == null || items.isEmpty()) {
                _isError.value = "empty_error";
            } else {
                _isNoMoreData.value = !("true" == componentList[0]?.componentData?.getString("hasMore"))
            }
            jsonArrayToComponentList(items)
        } else {
            logParam["msg"] = "ChildViewModel-pageProtocolToList: No SearchList"
            logParam["errorCode"] = "202004"
            QLogger.pageDataInvalid(logParam)
            null
        }
    }

    /**
     * Returns null for a null url or name and for an absent parameter; Uri.getQueryParameter
     * returns the decoded value.
     */
    private fun getParamVal(url: String?, name: String?): String? {
        return if (url == null || name == null) null else Uri.parse(url).getQueryParameter(name)
    }

    /**
     * Reports the AtomicBoolean, not _isLoadingMore, so after a refresh or an empty load-more page
     * the two flags can differ.
     */
    override fun loadingMoreHasLock(): Boolean {
        return isLoadMoreInProgress.get();
    }

    override fun getParamsRequestDo(): FilterModel {
        return paramsRequestDo
    }

    /**
     * Returns the value from the last protocol or list response, or an empty string right after
     * refreshList.
     */
    override fun getPrePageExtraInfo(): String? {
        return prePageExtraInfo
    }
}
