/*
 * Drives the search-result page. At construction it builds a stream request from the FilterModel.
 * It then collects the repository flow through StreamResultCollector, which writes the parsed page
 * back into the internal fields below, and the ParentDataProvider methods read those fields.
 * Header, sub-page and trace values stay null or use defaults until a usable result arrives.
 * Loading is turned on by fetchStreamDataByFlow and turned off only through hideParentLoading.
 */
package com.alibaba.lite.search.result.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.search.result.model.QuickHeaderModel
import com.alibaba.lite.search.result.repository.IMainRepository
import com.alibaba.lite.search.result.repository.QuickSearchParams
import com.alibaba.lite.search.result.repository.Result
import com.alibaba.lite.search.result.repository.SRPSearchRepository
import com.alibaba.lite.search.result.repository.SearchStreamRequest
import com.alibaba.lite.search.result.repository.dto.SRPageProtocol
import com.alibaba.lite.search.result.repository.dto.SortBean
import com.alibaba.lite.search.result.repository.dto.TabItemBean
import com.alibaba.lite.search.result.view.filter.FilterModel
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 主页
 */
class ParentViewModel(private val paramsRequestDo: FilterModel) :
    ViewModel(),
    ParentDataProvider {

    private var repository: IMainRepository = SRPSearchRepository()

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _isLoaded = MutableLiveData<Boolean>()
    val isLoaded: LiveData<Boolean> = _isLoaded

    /**
     * Internal so StreamResultCollector can set it; as a StateFlow it keeps the latest value and
     * does not re-emit an equal one.
     */
    internal val _isFlowDataLoaded = MutableStateFlow(false)
    val isFlowDataLoaded: StateFlow<Boolean> = _isFlowDataLoaded

    /**
     * The collector posts data_error here only while no page protocol exists; hideError replaces
     * any posted value with a retry error.
     */
    internal val _isError = MutableLiveData<Result.Error>()
    val isError: LiveData<Result.Error> = _isError

    private val params = QuickSearchParams()
    private val streamParams = SearchStreamRequest()
    /**
     * Filled by StreamResultCollector on each successful result that has components, then read
     * back through the provider methods.
     */
    internal var sortsData: JSONObject? = null
    private var headerData: QuickHeaderModel? = null
    private var trackInfo: TrackInfoDo? = null
    internal var subPageProtocol: SRPageProtocol? = null
    private var tabListData: List<TabItemBean>? = null
    private var initialTabCode: String? = null
    internal var traceId: String? = null
    internal var pageLifecycleId: String? = null

    init {
        mainStreamParamsSet()
    }

    /**
     * Runs once from init, so the request keeps the query values the FilterModel held at
     * construction.
     */
    private fun mainStreamParamsSet() {
        streamParams.sub_scene = "mini_search"
        streamParams.scene = "next_search"
        streamParams.miniScene = paramsRequestDo.miniScene
        streamParams.query = paramsRequestDo.keywords
        streamParams.fromOfferId = paramsRequestDo.fromOfferId
    }

    /**
     * The main dispatcher of viewModelScope lets the collector set LiveData values directly; the
     * job is cancelled when the ViewModel is cleared.
     */
    fun fetchStreamDataByFlow() {
        _isLoading.value = true

        viewModelScope.launch {
            val result: Flow<Result<NetStreamDataResult>>? = repository.fetchSteamDataByFlow(streamParams)

            // A null flow is skipped, so no result or error is posted for it.
            result?.collect(StreamResultCollector(this@ParentViewModel))
        }
    }

    private fun hideLoading() {
        if (_isLoading.value == true) {
            _isLoading.value = false
        }
    }

    /**
     * A null error is left alone; any other value becomes Error("retry"), and the collector calls
     * this at the start of each emitted value.
     */
    fun hideError() {
        if (_isError.value != null) {
            _isError.value = Result.Error("retry")
        }
    }

    /**
     * Serializes the sorts entry for the given tab code back to JSON text and parses it as a
     * SortBean list, falling back to an empty list when parseArray returns null. A new
     * QuickHeaderModel is built on every call.
     */
    override fun getHeaderData(type: String): QuickHeaderModel? {
        val sortsStr = JSON.toJSONString(sortsData?.get(type))
        val sortList: MutableList<SortBean> = JSON.parseArray(sortsStr, SortBean::class.java) ?: mutableListOf()
        headerData = QuickHeaderModel(sortList, tabListData, "")
        return headerData
    }

    override fun getSubPageData(): SRPageProtocol? {
        return subPageProtocol
    }

    override fun getInitialTabCode(): String? {
        return initialTabCode ?: "productTab"
    }

    fun getCommonTrackInfo(): TrackInfoDo? {
        return trackInfo
    }

    override fun getPageLifecycleId(): String? {
        return pageLifecycleId
    }

    override fun getKeyWords(): String? {
        return paramsRequestDo.keywords
    }

    /**
     * Returns an empty string instead of null when no trace id has been received.
     */
    override fun getRespondTraceId(): String {
        return traceId ?: ""
    }

    override fun hideParentLoading() {
        hideLoading()
    }
}
