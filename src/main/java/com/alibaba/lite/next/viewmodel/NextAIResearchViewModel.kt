/*
 * Loads deep-research data for the screen through three independent coroutine calls in
 * viewModelScope, so each is cancelled when the ViewModel is cleared. The pre-check and history
 * calls go through the NextRepository and publish into LiveData. The office report call collects a
 * flow from the AIRepository into a StateFlow. Only the pre-check call drives the shared loading
 * flag.
 */
package com.alibaba.lite.next.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSONArray
import com.alibaba.lite.next.respository.AIRepository
import com.alibaba.lite.next.respository.IAIRepository
import com.alibaba.lite.next.respository.INextRepository
import com.alibaba.lite.next.respository.NResult
import com.alibaba.lite.next.respository.NextRepository
import com.alibaba.lite.next.respository.dto.DeepResearchHistoryResponse
import com.alibaba.lite.next.respository.dto.UserDeepResearchInfo
import com.alibaba.lite.next.respository.param.DeepResearchHistoryListParams
import com.alibaba.lite.next.respository.param.DeepResearchOfficeFlowParams
import com.alibaba.lite.next.respository.param.NAIResearchPreCheckParams
import com.alibaba.wireless.util.ToastUtil

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class NextAIResearchViewModel : ViewModel() {
    private var repository: INextRepository = NextRepository()
    private var flowRepository: IAIRepository = AIRepository()
    private val _aiResearchCheckedInfo = MutableLiveData<UserDeepResearchInfo>()
    private val _deepResearchHistoryList =
        MutableLiveData<List<DeepResearchHistoryResponse.DeepResearchItem>>()

    private val _isLoading = MutableLiveData(false)
    /**
     * Starts as an empty JSONArray so collectors always receive a value, and it is only replaced
     * by non-empty report lists.
     */
    private val _deepResearchOfficeList = MutableStateFlow(JSONArray())
    val deepResearchOfficeList: StateFlow<JSONArray> = _deepResearchOfficeList
    val aiResearchCheckedInfo: LiveData<UserDeepResearchInfo> get() = _aiResearchCheckedInfo
    val deepResearchHistoryList: LiveData<List<DeepResearchHistoryResponse.DeepResearchItem>> get() = _deepResearchHistoryList
    val isLoading: LiveData<Boolean> get() = _isLoading

    /**
     * Shows the loading flag for the whole pre-check, then either publishes the user's research
     * info or shows a toast.
     */
    fun fetchAiDeepReportCheck(query: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val param = NAIResearchPreCheckParams()
                param.queryWord = query
                val response = repository.fetchDeepResearchPreCheck(param)
                when (response) {
                    is NResult.Success -> {
                        // Reading the payload throws if it is of another type. The finally block
                        // still clears the loading flag.
                        val data = response.data.data
                        // Only an explicit true counts as success; a null flag takes the else
                        // branch and shows the server's msg.
                        if (data.responseSuccess == true && data.data != null) {
                            // This is a plain let, not ?.let, so a null info object reaches the
                            // else branch and is posted to the LiveData as null.
                            data.data?.userDeepResearchInfo.let {
                                // An info object with an empty jump url is treated as a failure
                                if (it != null && it.deepResearchJumpUrl?.isEmpty() == true) {
                                    ToastUtil.showToast("网络错误")
                                } else {
                                    _aiResearchCheckedInfo.value = it
                                }
                            }
                        } else {
                            ToastUtil.showToast(data.msg)
                        }
                    }

                    else -> {
                        ToastUtil.showToast("网络错误")
                    }
                }
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Does not touch the loading flag; every failure path posts an empty list so observers can
     * clear old entries.
     */
    fun fetchDeepResearchHistoryList() {
        viewModelScope.launch {
            val param = DeepResearchHistoryListParams()
            val response = repository.fetchDeepResearchList(param)
            when (response) {
                is NResult.Success -> {
                    val data = response.data.data
                    // With a successful response whose dataList is null, the LiveData becomes an
                    // empty list, not null.
                    if (data != null && data.responseSuccess == true && data.dataList != null) {
                        _deepResearchHistoryList.value = data.dataList
                    } else _deepResearchHistoryList.value = emptyList()
                }

                else -> {
                    _deepResearchHistoryList.value = emptyList()
                }
            }
        }
    }

    /**
     * Collects until the flow completes; with a null flow the coroutine ends without emitting
     * anything.
     */
    fun fetchDeepResearchOfficeReport(){
        viewModelScope.launch {
            val param = DeepResearchOfficeFlowParams()
            val flow = flowRepository.fetchDeepResearchFlowData(param)
            flow?.collect {
                when (it) {
                    is NResult.Success -> {
                        it.data.let { data->
                            val dataList = data.getJSONArray("reportList")
                            // An emission whose reportList is missing or has size 0 keeps the
                            // previous value, for example an earlier list of three reports stays
                            // visible.
                            if(null != dataList && dataList.size > 0){
                                _deepResearchOfficeList.value = dataList
                            }
                        }
                    }
                    is NResult.Error->{}
                    is NResult.Finish->{}
                    else -> {}
                }
            }
        }
    }
}
