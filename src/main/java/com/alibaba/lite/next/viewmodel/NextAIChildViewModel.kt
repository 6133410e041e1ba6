/*
 * Loads AI home sub-page items and publishes each batch through a StateFlow, with load status sent
 * as string codes on one LiveData and the update kind on another. There are two paths. A streamed
 * fetch collects repository flow results through launchFetch. A paged fetch goes through
 * launchNewApiFetch and is started by fetchBusinessDataWithNewApi and continued by loadMore. The
 * paged path shares page number, session id, loading and end-of-data state across calls.
 * fetchBusinessDataWithNewApi must run before loadMore can request anything, since loadMore copies
 * the params it stores.
 */
package com.alibaba.lite.next.viewmodel

import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSONArray
import com.alibaba.lite.next.respository.AIRepository
import com.alibaba.lite.next.respository.IAIRepository
import com.alibaba.lite.next.respository.NResult
import com.alibaba.lite.next.respository.TabInfo
import com.alibaba.lite.next.respository.param.AllChannelRecParams
import com.alibaba.lite.next.respository.param.NextHomeAIParams
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.model.Tab

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class NextAIChildViewModel : ViewModel() {

    /**
     * Set before each fetch so observers of dataOperationType can tell a refresh from an append.
     * The data flow itself always holds only the latest array, never the accumulated items.
     */
    enum class DataOperationType {
        ADD_MORE,
        REFRESH,
    }

    companion object {
        private const val Tag = "NextAIChildViewModel"
    }

    /**
     * Set only by fetchBusinessDataWithNewApi. loadMore copies it, and the paged fetch compares
     * its homeChannelSource to spot a channel switch.
     */
    private var currentParams: AllChannelRecParams? = null
    private var repository : IAIRepository = AIRepository()
    /**
     * Incremented before a load-more request and decremented when that page fails or is dropped.
     * So if page 2 fails, the next loadMore asks for page 2 again.
     */
    private var currentPageNo = 1
    /**
     * Reset to empty on refresh, replaced only by a non-empty id from a paged response, and sent
     * with every later page.
     */
    private var currentPageSessionId = ""
    private var currentStreamJob: Job? = null
    private var loadMoreJob: Job? = null

    /**
     * Holds the last non-empty items array. An empty array means nothing is shown, which
     * launchFetch uses to choose between "data_error" and "after_data_error".
     */
    internal val _subPageDataFlow = MutableStateFlow(JSONArray())
    val subPageDataFlow: StateFlow<JSONArray> = _subPageDataFlow

    /**
     * While true, loadMore refuses to start another page.
     */
    private var isLoading: Boolean = false
    /**
     * Set when a response's hasMore is not "true" or a load-more brings no items. Only
     * fetchBusinessDataWithNewApi clears it.
     */
    private var isNoMoreData: Boolean = false

    /**
     * Carries "stream_finish", "data_error" or "after_data_error".
     */
    internal val _isError = MutableLiveData<String>()
    val isError : LiveData<String> = _isError

    private val _dataOperationType = MutableLiveData<DataOperationType>()
    val dataOperationType : LiveData<DataOperationType> = _dataOperationType

    fun fetchHomeSubPageFlowStreamData(request: NextHomeAIParams) {
        // The stream starts without clearing earlier items, so an empty or failed result is
        // reported as "after_data_error" when something is already shown.
        _dataOperationType.value = DataOperationType.ADD_MORE
        launchFetch(request)
    }

    fun fetchBusinessStreamDataRefresh(protocol: Protocol, buildTab: Tab) {
        _dataOperationType.value = DataOperationType.REFRESH
        // A refresh shows no earlier items, so a stream that brings none is a data error.
        _subPageDataFlow.value = JSONArray()
        launchFetch(buildSubPageDataRequestParams(protocol, buildTab))
    }

    fun fetchBusinessDataWithNewApi(params: AllChannelRecParams) {
        _dataOperationType.value = DataOperationType.REFRESH
        currentParams = params
        // Paging restarts at page 1 with no session, and clearing the end flag lets loadMore run
        // again.
        currentPageNo = 1
        currentPageSessionId = ""
        isNoMoreData = false
        params.pageNo = currentPageNo
        params.pageSessionId = currentPageSessionId
        params.scene = "ai_home_business"
        params.sceneName = "pegasus_4232781"
        launchNewApiFetch(params, false, null, null)
    }

    fun loadMore(onLoadMoreFinished: (() -> Unit)?, onLoadMoreError: (() -> Unit)? = null){
        // Every path that starts no request still calls onLoadMoreError.
        if (isLoading || isNoMoreData) {
            onLoadMoreError?.invoke()
            Log.d(Tag, "loadMore cancel")
            return
        } else {
            // The copy carries the next page number while the stored refresh params stay
            // unchanged. After a refresh of page 1, the first loadMore sends pageNo 2.
            val loadMoreParams = currentParams?.copy()
            if (loadMoreParams != null) {
                currentPageNo++
                loadMoreParams.pageNo = currentPageNo
                loadMoreParams.pageSessionId = currentPageSessionId
                _dataOperationType.value = DataOperationType.ADD_MORE
                launchNewApiFetch(loadMoreParams, isLoadMore = true, onLoadMoreFinished, onLoadMoreError)
            } else {
                onLoadMoreError?.invoke()
            }
        }
    }

    private fun launchNewApiFetch(params: AllChannelRecParams, isLoadMore: Boolean, onLoadMoreFinished: (() -> Unit)?, onLoadMoreError: (() -> Unit)? = null) {
        if (!isLoadMore) {
            // Only a refresh cancels the running jobs; a load-more is kept in loadMoreJob and is never
            // stored in currentStreamJob.
            currentStreamJob?.cancel()
            loadMoreJob?.cancel()
        }
        isLoading = true
        val job = viewModelScope.launch {
            val result = repository.fetchAllChannelRecData(params)
            // Cleared before the channel check, so a dropped page does not block later loads.
            isLoading = false
            // The channel changed while this page was loading; drop it and roll back the page number
            // unless a refresh has already reset it
            if (isLoadMore && !TextUtils.equals(params.homeChannelSource, currentParams?.homeChannelSource)) {
                Log.d(Tag, "homeSubPageDataObserve receive data, homeChannelSource is changed")
                onLoadMoreError?.invoke()
                if (currentPageNo == params.pageNo) currentPageNo--
                return@launch
            }
            if (result is NResult.Success) {
                val dataJson = result.data
                val dataArray = dataJson.getJSONArray("items")
                val pageSessionId = dataJson.getString("pageSessionId")
                // A response without a session id keeps the previous one.
                if (!pageSessionId.isNullOrEmpty()){
                    currentPageSessionId = pageSessionId
                }
                val hasMore = dataJson.getString("hasMore")
                // Example: non-empty items with hasMore "false" are published, set the end flag
                // and report "stream_finish". Empty items report "data_error" on a refresh, but on
                // a load-more they mean the end of data.
                if (dataArray != null && dataArray.size > 0) {
                    _subPageDataFlow.value = dataArray
                    if (hasMore != "true") {
                        isNoMoreData = true
                    }
                    _isError.value = "stream_finish"
                } else {
                    if (!isLoadMore){
                        _isError.value = "data_error"
                    }else {
                        isNoMoreData = true
                        _isError.value = "stream_finish"
                    }
                }
                // Called after any successful response, including one with no items.
                onLoadMoreFinished?.invoke()
            } else if (result is NResult.Error) {
                // The page number is rolled back so a retry asks for the same page. A refresh
                // error leaves it at 1.
                _isError.value = if (isLoadMore) "after_data_error" else "data_error"
                if (isLoadMore) {
                    currentPageNo--
                    onLoadMoreError?.invoke()
                }
            }
        }
        // The job is stored only after launch, in the slot matching its kind, so a later refresh
        // can cancel it.
        if (!isLoadMore) {
            currentStreamJob = job
        } else {
            loadMoreJob = job
        }
    }

    /**
     * Reads the API name, version, gray flag and page id from the "subscription" component's
     * dataBinding. The tab's title and param become the request's tab info.
     */
    fun buildSubPageDataRequestParams(protocol: Protocol, tab: Tab): NextHomeAIParams {
        val params = NextHomeAIParams()
        val componentJson = protocol.getComponent("subscription")
        val templateJson = componentJson?.template
        params.API_NAME = templateJson?.dataBinding?.getString("apiName").toString()
        params.VERSION = templateJson?.dataBinding?.getString("apiVersion").toString()
        params.isGray = templateJson?.dataBinding?.getJSONObject("param")?.getString("isGray").toString()
        params.pageId = templateJson?.dataBinding?.getJSONObject("param")?.getString("pageId").toString()
        params.spmc = templateJson?.spmc
        params.tabInfo = TabInfo()
        params.tabInfo?.showWord = tab.title
        params.tabInfo?.wordDefinition = tab.param
        return params
    }

    /**
     * Each new stream cancels the previous one. A Success with items replaces the array, a Success
     * without items or an Error reports "data_error" when nothing is shown and "after_data_error"
     * otherwise, and Finish reports "stream_finish" only if items are shown.
     */
    private fun launchFetch(params: NextHomeAIParams) {
        currentStreamJob?.cancel()
        currentStreamJob = viewModelScope.launch {
            val flow = repository.fetchStreamFlowData(params)
            flow?.collect {
                Log.d("NextSubTabDebug", "homeSubPageDataObserve receive $it")
                if (it is NResult.Success) {
                    val result = it.data.getJSONObject("result")
                    val dataArray = result?.getJSONArray("items")
                    if (dataArray != null && dataArray.size > 0) {
                        Log.d("NextSubTabDebug", "homeSubPageDataObserve receive data, success with data")
                        _subPageDataFlow.value = dataArray
                    } else {
                        _isError.value = if (_subPageDataFlow.value.isEmpty()) "data_error" else "after_data_error"
                    }
                } else if (it is NResult.Finish) {
                    _isError.value = if (_subPageDataFlow.value.isNotEmpty()) "stream_finish" else "data_error"
                } else if (it is NResult.Error) {
                    _isError.value = if (_subPageDataFlow.value.isEmpty()) "data_error" else "after_data_error"
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is itself cancelled when the view model is cleared, which also stops any
        // running loadMoreJob.
        currentStreamJob?.cancel()
    }

    /**
     * Lets the caller stop asking for more pages once the end flag is set.
     */
    fun obtainNoMoreData(): Boolean{
        return isNoMoreData
    }
}
