/*
 * Loads input-screen suggestion words and search history from the repository and exposes them as
 * read-only LiveData. Each fetch method launches a coroutine in viewModelScope and calls the
 * repository. On NResult.Success it writes its LiveData; any other result leaves the previous
 * value untouched. The two word fetches share one NSearchParams instance and differ only in the
 * search_type they set on it just before the request.
 */
package com.alibaba.lite.next.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.lite.next.respository.INextRepository
import com.alibaba.lite.next.respository.NResult
import com.alibaba.lite.next.respository.NextRepository
import com.alibaba.lite.next.respository.param.NHistoryParams
import com.alibaba.lite.next.respository.param.NSearchParams
import kotlinx.coroutines.launch

class NextInputViewModel : ViewModel() {

    private val repository: INextRepository = NextRepository()
    private val recWordRequestParams = NSearchParams()

    private val _historyWord = MutableLiveData<List<String>>()
    val historyWord: LiveData<List<String>> = _historyWord

    private val _inputRecTextList = MutableLiveData<List<String>>()
    val inputRecTextList: LiveData<List<String>> = _inputRecTextList

    private val _inputAiCreateHintText = MutableLiveData<String>()
    val inputAiCreateHintText: LiveData<String> = _inputAiCreateHintText

    private val _inputAiRecTextList = MutableLiveData<List<String>>()
    val inputAiRecTextList: LiveData<List<String>> = _inputAiRecTextList


    fun fetchInputRecWordsPageData() {
        recWordRequestParams.search_type = "shaded_word"
        viewModelScope.launch {
            when (val result = repository.fetchWordsData(recWordRequestParams)) {
                is NResult.Success -> {
                    val shadedWord = result.data.data.shaded_word
                    // The shaded words arrive as one string separated by "||", so "a||b" gives [a,
                    // b]; a null field yields an empty list rather than null.
                    val list: List<String>? = shadedWord?.split("||")
                    _inputRecTextList.value = list ?: emptyList()

                }

                else -> {}
            }
        }
    }

    fun fetchInputHistory(params: NHistoryParams) {
        viewModelScope.launch {
            when (val result = repository.fetchHistoryData(params)) {
                is NResult.Success -> {
                    val data = result.data?.data
                    val list: List<String>? = data?.dataList?.
                    map { it.name }

                    // Unlike the word lists, a missing dataList is written through as null.
                    _historyWord.value = list

                }

                else -> {}
            }
        }
    }

    fun fetchAiRecWordsData() {
        recWordRequestParams.search_type = "create_word"
        viewModelScope.launch {
            when (val result = repository.fetchWordsData(recWordRequestParams)) {
                is NResult.Success -> {
                    val createWord = result.data.data.create_word
                    val list: List<String>? = createWord?.split("||")
                    // The first "||"-separated item becomes the hint and the rest feed the AI
                    // recommendation list, so "a||b||c" gives hint "a" and [b, c]; a null
                    // create_word gives the fixed fallback hint and an empty list.
                    _inputAiCreateHintText.value = list?.getOrNull(0) ?: "春季连衣裙ins风"
                    _inputAiRecTextList.value = if (list.isNullOrEmpty()) emptyList() else list.drop(1)
                }

                else -> {}
            }
        }

    }
}
