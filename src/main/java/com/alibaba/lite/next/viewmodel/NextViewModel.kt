/*
 * Requests page data, recommended words, subscribed words and AI images from INextRepository, and
 * republishes the parsed results through read-only LiveData. Most fetch methods build a LiveData
 * and attach one of the private observers with observeForever. That observer turns an
 * NResult.Success payload into values on the matching MutableLiveData. Subscribed words instead
 * run in a viewModelScope coroutine. Because observeForever has no lifecycle owner, onCleared must
 * detach every observer from every LiveData that was created.
 */
package com.alibaba.lite.next.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSONArray
import com.alibaba.lite.next.respository.INextRepository
import com.alibaba.lite.next.respository.param.NHomeCyberPageParams
import com.alibaba.lite.next.respository.NResult
import com.alibaba.lite.next.respository.param.NSearchParams
import com.alibaba.lite.next.respository.param.NStreamRequestParam
import com.alibaba.lite.next.respository.NextRepository
import com.alibaba.lite.next.respository.dto.AiImageBean
import com.alibaba.lite.next.respository.dto.HomeProtocol
import com.alibaba.lite.next.respository.dto.NCyberDataResponse
import com.alibaba.lite.next.respository.dto.NDataResponse
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.stream.NetStreamDataResult
import kotlinx.coroutines.launch

class NextViewModel : ViewModel() {

    /**
     * Replaced on each fetchHomeCyberPageData call; only the latest one is detached in onCleared.
     */
    private var homePageDataResult: LiveData<NResult<NCyberDataResponse>>? = null
    private var wordsResult: LiveData<NResult<NDataResponse>>? = null
    /**
     * Keeps every word LiveData ever created, so onCleared can detach observers from earlier
     * requests, not only the latest one held in wordsResult.
     */
    private val wordsResultList = mutableListOf<LiveData<NResult<NDataResponse>>>()
    private var aigcResult:LiveData<NResult<NetStreamDataResult>>? = null
    private var repository: INextRepository = NextRepository()
    /**
     * Shared by the three word fetches; each overwrites search_type with "shaded_word" or
     * "create_word" before building its request.
     */
    private var recWordRequestParams = NSearchParams()

    private var _pageDataProtocol = MutableLiveData<HomeProtocol>()
    private val _userSubscribeWord = MutableLiveData<String>()
    private val _hintText = MutableLiveData<String>()
    private val _inputRecTextList = MutableLiveData<List<String>>()
    private val _inputAiCreateHintText = MutableLiveData<String>()
    private val _inputAiRecTextList = MutableLiveData<List<String>>()
    private var _aigcPic = MutableLiveData<List<AiImageBean>>()
    private val _isLoading = MutableLiveData<Boolean>()

    val pageDataProtocol: LiveData<HomeProtocol>
        get() = _pageDataProtocol

    val userSubscribeWord:LiveData<String>
        get() = _userSubscribeWord

    val hintText: LiveData<String>
        get() = _hintText

    val inputRecTextList: LiveData<List<String>>
        get() = _inputRecTextList

    //ai绘图页面推荐创作的输入框展示词
    val inputAiCreateHintText:LiveData<String>
        get() = _inputAiCreateHintText

    val inputAiRecTextList: LiveData<List<String>>
        get() = _inputAiRecTextList

    val aigcPic: LiveData<List<AiImageBean>>
        get() = _aigcPic

    val isLoading: LiveData<Boolean>
        get() = _isLoading

    /**
     * Publishes the nested data.data.data protocol; non-success results or a null at any level
     * leave pageDataProtocol unchanged.
     */
    private val homeCyberDataObserve: Observer<NResult<NCyberDataResponse>> = Observer {response ->
        if (response is NResult.Success){
            val paramData = response.data.data
            paramData?.data?.let {
                _pageDataProtocol.value = it
            }
        }
    }

    private val homePageDataObserve:Observer<NResult<NDataResponse>> = Observer{ response->
        if (response is NResult.Success){
            // Splits on "||", so "coat||hat" gives the hint "coat". A null shaded_word falls back
            // to the default hint.
            val shadedWordList = response.data.data.shaded_word?.split("||")
            val hint = shadedWordList?.get(0) ?: "羊毛衫"
            _hintText.value = hint
        }
    }

    private val inputPageDataObserve:Observer<NResult<NDataResponse>> = Observer { response ->
        if (response is NResult.Success) {
            // Publishes the full split list; a null shaded_word publishes an empty list.
            val shadedWordList = response.data.data.shaded_word?.split("||") ?: emptyList()
            _inputRecTextList.value = shadedWordList
        }
    }

    private val aiPageDataObserve: Observer<NResult<NDataResponse>> = Observer {response ->
        if (response is NResult.Success){
            // The first word becomes the input hint and the rest become recommendations: "x||y||z"
            // gives the hint "x" and the list [y, z]. A null create_word gives the default hint
            // and an empty list.
            val wordList = response.data.data.create_word?.split("||")
            val hint = wordList?.getOrNull(0) ?: "春季连衣裙ins风"
            _inputAiCreateHintText.value = hint
            val restWordsList = wordList?.drop(1) ?: emptyList()
            _inputAiRecTextList.value = restWordsList
        }
    }

    private val aigcPictureDataObserve:Observer<NResult<NetStreamDataResult>> = Observer{response->
        _isLoading.value = false
        when(response){
            is NResult.Success ->{
                // Assumes the stream payload is a POJOResponse; any other type throws
                // ClassCastException.
                val streamData = (response.data.data as POJOResponse).data
                // Reads result[0].data. A null at any level or an empty result array gives null
                // images.
                val urlArray = streamData?.getJSONArray("result")?.takeIf { it.isNotEmpty() }?.getJSONObject(0)?.getJSONArray("data")
                // covetAiPicUrl returns null for an empty array, so images are null whenever no
                // urls arrive.
                _aigcPic.value = urlArray?.let {
                    covetAiPicUrl(it)
                }
            }

            is NResult.Error ->{
                _isLoading.value = false
                _aigcPic.value = null
            }

            else ->{
                _isLoading.value = true
                _aigcPic.value = null
            }
        }

    }

    fun fetchHomeCyberPageData(){
        // The liveData block runs the suspend repository call once it becomes active, and
        // observeForever activates it immediately.
        homePageDataResult = liveData { emit(repository.fetchHomePageData(params = NHomeCyberPageParams())) }
        homePageDataResult?.observeForever(homeCyberDataObserve)
    }

    fun fetchHomePageRecWordData(){
        recWordRequestParams.search_type = "shaded_word"
        wordsResult = liveData { emit(repository.fetchWordsData(params = recWordRequestParams)) }
        wordsResult?.observeForever(homePageDataObserve)
        wordsResult?.let { wordsResultList.add(it) }
    }

    fun fetchHomePageSubscribeWordData(){
        viewModelScope.launch {
            // Runs on viewModelScope, which uses the main dispatcher, so setting .value below is
            // allowed; the call is cancelled when the ViewModel is cleared.
            val result = repository.querySubscribeWord()
            var wordStr  =""
            if (result is NResult.Success) {
                // Each word is followed by "||", so words "a" and "b" give "a||b||". The empty
                // string stays on an error or when the list is missing or empty.
                result.data.data?.data?.subscribeWordList?.forEach { element ->
                    wordStr = wordStr+""+ element.showWord+"||"
                }
            }
            // Set even on failure, so observers always receive a value, possibly the empty string.
            _userSubscribeWord.value = wordStr
        }
    }

    fun fetchInputRecWordsPageData(){
        recWordRequestParams.search_type = "shaded_word"
        wordsResult = liveData { emit(repository.fetchWordsData(params = recWordRequestParams)) }
        wordsResult?.observeForever(inputPageDataObserve)
        wordsResult?.let { wordsResultList.add(it) }
    }

    fun fetchAiRecWordsData(){
        recWordRequestParams.search_type = "create_word"
        wordsResult = liveData { emit(repository.fetchWordsData(params = recWordRequestParams)) }
        wordsResult?.observeForever(aiPageDataObserve)
        wordsResult?.let { wordsResultList.add(it) }
    }

    fun fetchAiImage(keywords:String){
        // Each call builds fresh params, unlike the shared word params.
        val streamRequestParams = NStreamRequestParam()
        streamRequestParams.apply {
            text_description = keywords
            count = 2
        }
        // The repository returns a ready LiveData here instead of a liveData builder; a later call
        // replaces aigcResult, and only the latest one is detached in onCleared.
        aigcResult = repository.fetchStreamData(streamRequestParams)
        aigcResult?.observeForever(aigcPictureDataObserve)
    }

    // Returns null when the array holds no urls
    private fun covetAiPicUrl(respList:JSONArray):List<AiImageBean>? {
        // Each element is cast to String, so a non-string element throws ClassCastException;
        // ["u1","u2"] yields two beans in the same order.
        var resultList = mutableListOf<AiImageBean>()
        if (respList.isNotEmpty()){
            for (i in respList.indices){
                var urlBean = AiImageBean(imageUrl = respList[i] as String)
                resultList.add(urlBean)
            }
            return resultList
        }
        return null
    }

    fun init() {
    }

   /**
    * Observers are removed before super.onCleared; otherwise the observeForever registrations
    * would keep this ViewModel reachable after it is cleared.
    */
   override fun onCleared() {
        homePageDataResult?.removeObserver(homeCyberDataObserve)
        wordsResult?.removeObserver(homePageDataObserve)
        // Each entry has exactly one of the three word observers attached; removing the other two
        // is a no-op in LiveData.
        wordsResultList.forEach { data ->
            data.removeObserver(homePageDataObserve)
            data.removeObserver(inputPageDataObserve)
            data.removeObserver(aiPageDataObserve)
        }
        aigcResult?.removeObserver(aigcPictureDataObserve)
        super.onCleared()
    }
}
