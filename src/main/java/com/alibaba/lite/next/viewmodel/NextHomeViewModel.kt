/*
 * Home page ViewModel that starts coroutines in viewModelScope, calls INextRepository and turns
 * each result into a private MutableLiveData, which is exposed as read-only LiveData. Each fetch
 * method feeds its own LiveData. A failed call usually leaves the last value in place, but some
 * methods publish null, an empty string, a cached copy or a fallback object. Two methods share the
 * recWordRequestParams_V2 request object. updateCurrentTab keeps the tab LiveData and the plain DX
 * field in step. The carousel card method uses cacheManager to write on success and to read back
 * when the request does not succeed.
 */
package com.alibaba.lite.next.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.lite.cache.NewHomeCacheManager
import com.alibaba.lite.common.ABUtils
import com.alibaba.lite.common.NavUrl
import com.alibaba.lite.next.adapter.NewInputHistoryItemBean
import com.alibaba.lite.next.adapter.NewInputHistoryItemBeanType
import com.alibaba.lite.next.adapter.NewInputRecItemBean
import com.alibaba.lite.next.respository.INextRepository
import com.alibaba.lite.next.respository.NResult
import com.alibaba.lite.next.respository.NextRepository
import com.alibaba.lite.next.respository.dto.ABTestResultResponse
import com.alibaba.lite.next.respository.dto.DeepResearchLimitData
import com.alibaba.lite.next.respository.dto.DeepResearchLimitResponse
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.lite.next.respository.dto.HomeProtocol
import com.alibaba.lite.next.respository.dto.NCyberDataResponse
import com.alibaba.lite.next.respository.dto.NDataResponse
import com.alibaba.lite.next.respository.dto.NewDiWenData
import com.alibaba.lite.next.respository.dto.NewDiWenResponse
import com.alibaba.lite.next.respository.dto.NewInputHistoryBean
import com.alibaba.lite.next.respository.dto.NewInputHistoryExtInfo
import com.alibaba.lite.next.respository.dto.NewInputHistoryResponse
import com.alibaba.lite.next.respository.dto.NewInputRecommendBean
import com.alibaba.lite.next.respository.dto.NewInputRecommendResponse
import com.alibaba.lite.next.respository.dto.SubscribeWord
import com.alibaba.lite.next.respository.dto.SubscribeWordsResponse
import com.alibaba.lite.next.respository.param.DeepResearchLimitParams
import com.alibaba.lite.next.respository.param.HomeComponentDataParams
import com.alibaba.lite.next.respository.param.NHomeCyberPageParams
import com.alibaba.lite.next.respository.param.NSearchParams
import com.alibaba.lite.next.respository.param.NewDiWenParams
import com.alibaba.lite.next.respository.param.NewHomeRequestParams
import com.alibaba.lite.next.respository.param.NewHomeSearchCarouselClickParams
import com.alibaba.lite.next.respository.param.NewInputHistoryParams
import com.alibaba.lite.next.respository.param.NewInputRecommendParams
import com.alibaba.lite.next.view.tab.TabWordDefinition
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.util.AppUtil
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NextHomeViewModel : ViewModel() {

    /**
     * Declared as var with NextRepository as the default, so every fetch goes through whatever
     * repository this field holds when the coroutine runs.
     */
    private var repository: INextRepository = NextRepository()

    /**
     * One request object is shared by fetchHomePageRecWordData and fetchInputRecWordsPageData.
     * Each of them sets search_type to the same value before launching, so a call to either one
     * sends the same parameters.
     */
    private val recWordRequestParams_V2 = NSearchParams()

    /**
     * A plain field, not LiveData, so changes to it notify no one; readers must pull it through
     * getCurrentTabWordDefinitionForDX.
     */
    private var currentTabWordDefinitionForDX: TabWordDefinition? = null

    /**
     * Built from the application context, so the cache outlives this ViewModel; only
     * fetchCarouselCard reads or writes it.
     */
    val cacheManager = NewHomeCacheManager(AppUtil.getApplication())

    private val _pageDataProtocol = MutableLiveData<HomeProtocol>()
    val pageDataProtocol: LiveData<HomeProtocol> = _pageDataProtocol

    // 用户订阅词
    private val _userSubscribeWord = MutableLiveData<String>()
    /**
     * Holds the showWord values joined into a single string, each one followed by "||". It is set
     * to an empty string when the request returns NResult.Error.
     */
    val userSubscribeWord: LiveData<String> = _userSubscribeWord

    // 顶tab使用订阅词刷新
    private val _useSubWordForTabRefresh = MutableLiveData<List<SubscribeWord>?>()
    /**
     * Set to null when the response is not a SubscribeWordsResponse or any level of its nesting is
     * null, so observers must handle null.
     */
    val useSubWordForTabRefresh: LiveData<List<SubscribeWord>?> = _useSubWordForTabRefresh

    private val _hintText = MutableLiveData<List<String>>()
    val hintText: LiveData<List<String>> = _hintText

    private val _homeComponentData = MutableLiveData<HomeComponentDataResponse.ComponentData?>()
    val homeComponentData: LiveData<HomeComponentDataResponse.ComponentData?> = _homeComponentData

    private val _homeComponentDataForMessageBox =
        MutableLiveData<HomeComponentDataResponse.ComponentData?>()
    val homeComponentDataForMessageBox: LiveData<HomeComponentDataResponse.ComponentData?> =
        _homeComponentDataForMessageBox

    private val _isBusinessTab = MutableLiveData<Boolean>()
    val isBusinessTab: LiveData<Boolean> = _isBusinessTab

    private val _currentTabWordDefinition = MutableLiveData<TabWordDefinition?>()
    val currentTabWordDefinition: LiveData<TabWordDefinition?> = _currentTabWordDefinition

    fun getCurrentTabWordDefinitionForDX(): TabWordDefinition? {
        return currentTabWordDefinitionForDX
    }

    /**
     * Changes only the DX field and leaves currentTabWordDefinition alone, whereas
     * updateCurrentTab sets both.
     */
    fun setCurrentTabWordDefinitionForDX(tabWordDefinition: TabWordDefinition?) {
        this.currentTabWordDefinitionForDX = tabWordDefinition
    }

    private val _homeComponentDataForMessageRedPoint =
        MutableLiveData<HomeComponentDataResponse.ComponentData?>()
    val homeComponentDataForMessageRedPoint: LiveData<HomeComponentDataResponse.ComponentData?> =
        _homeComponentDataForMessageRedPoint

    private val _homeComponentDataForCarouselCard =
        MutableLiveData<HomeComponentDataResponse.ComponentData?>()
    val homeComponentDataForCarouselCard: LiveData<HomeComponentDataResponse.ComponentData?> =
        _homeComponentDataForCarouselCard

    private val _homeComponentDataForSearchEntry = MutableLiveData<HomeComponentDataResponse.ComponentData?>()
    val homeComponentDataForSearchEntry: LiveData<HomeComponentDataResponse.ComponentData?> =
        _homeComponentDataForSearchEntry

    private val _newInputHistoryData = MutableLiveData<List<NewInputHistoryItemBean>?>()
    val newInputHistoryData: LiveData<List<NewInputHistoryItemBean>?> = _newInputHistoryData

    private val _newInputRecommendData = MutableLiveData<List<NewInputRecItemBean>?>()
    val newInputRecommendData: LiveData<List<NewInputRecItemBean>?> = _newInputRecommendData

    // 推荐词
    private val _inputRecTextList = MutableLiveData<List<NewInputRecItemBean>?>()
    val inputRecTextList: LiveData<List<NewInputRecItemBean>?> = _inputRecTextList

    // 深度研究每日限制
    private val _limitData = MutableLiveData<DeepResearchLimitData?>()
    val limitData: LiveData<DeepResearchLimitData?> = _limitData

    //地稳类
    private val _diwenData = MutableLiveData<NewDiWenData?>()
    val diwenData: LiveData<NewDiWenData?> = _diwenData

    /**
     * Publishes the page protocol with one fixed component key dropped. The kept entries go into a
     * LinkedHashMap, so they stay in the source map's iteration order. If the response has no
     * component map, component stays null and the protocol is still published. Any non-Success
     * result publishes nothing.
     */
    fun fetchHomeCyberPageData() {
        viewModelScope.launch {
            val nHomeCyberPageParams = NHomeCyberPageParams()
            val result = repository.fetchHomePageData(nHomeCyberPageParams)
            if (result is NResult.Success<NCyberDataResponse>) {
                val data = result.data.data?.data
                val component: MutableMap<String, Component>? = data?.component?.let { componentMap ->
                    LinkedHashMap<String, Component>().also { filteredMap ->
                        for ((key, value) in componentMap) {
                            if (key != "ai1688_home_daily_report_397731262090700") {
                                filteredMap[key] = value
                            }
                        }
                    }
                }
                // Writes the filtered map back into the response object itself before posting it,
                // so observers see the object without the excluded key.
                data?.component = component
                data?.let {
                    _pageDataProtocol.value = it
                }
            }
        }
    }

    /**
     * Splits the shaded word on "||", so "a||b" gives ["a", "b"]. A null shaded word gives a
     * one-item list with a fixed word, so hintText never receives an empty result from a null
     * field.
     */
    fun fetchHomePageRecWordData() {
        recWordRequestParams_V2.search_type = "shaded_word"
        viewModelScope.launch {
            val result = repository.fetchWordsData(recWordRequestParams_V2)
            if (result is NResult.Success<NDataResponse>) {
                val shadedWord = result.data.data.shaded_word
                val dataList: List<String> =
                    shadedWord?.split("||") ?: listOf("羊毛衫")
                _hintText.value = dataList
            }
        }
    }

    /**
     * On success the response's data is posted as it is, even when null. On failure diwenData
     * keeps its previous value.
     */
    fun fetchNewDiwenWord(scene: String) {
        viewModelScope.launch {
            val params = NewDiWenParams()
            params.scene = scene
            val result = repository.fetchNewDiWenData(params)
            if (result is NResult.Success<NewDiWenResponse>) {
                val data = result.data.data
                _diwenData.value = data
            }
        }
    }

    /**
     * The result is checked against Success<*> and the payload is cast safely with as?, so an
     * unexpected payload type posts null instead of throwing.
     */
    fun fetchTabSubscribeWordData() {
        viewModelScope.launch {
            val result = repository.querySubscribeWord()
            if (result is NResult.Success<*>) {
                //使用者订阅词
                _useSubWordForTabRefresh.value =
                    (result.data as? SubscribeWordsResponse)?.data?.data?.subscribeWordList
            }
        }
    }

    /**
     * Each non-empty showWord gets "||" appended after it. For words "a", "" and "b" the result is
     * "a||b||". A null or empty list gives "". A result that is neither Success nor Error leaves
     * the value unchanged.
     */
    fun fetchHomePageSubscribeWordData() {
        viewModelScope.launch {
            val result = repository.querySubscribeWord()
            if (result is NResult.Success<*>) {
                //使用者订阅词
                val subscribeWords =
                    (result.data as? SubscribeWordsResponse)?.data?.data?.subscribeWordList
                val stringBuilder = StringBuilder()
                subscribeWords?.forEach {
                    if (it.showWord.isNotEmpty()) {
                        stringBuilder.append(it.showWord).append("||")
                    }
                }
                _userSubscribeWord.value = stringBuilder.toString()
            } else if (result is NResult.Error) {
                _userSubscribeWord.value = ""
            }
        }
    }

    /**
     * This is the first of five component fetchers that follow one pattern: set a component name,
     * an spmc value, and the gray flag from Global.isGray() as a string, then publish the inner
     * data only when responseSuccess is exactly true and the data is non-null. In every other case
     * the previous value stays.
     */
    fun fetchHomeComponentData() {
        viewModelScope.launch {
            val homeComponentDataParams = HomeComponentDataParams()
            homeComponentDataParams.componentName = "homePageFunctionStatusComponent"
            homeComponentDataParams.spmc = "1688ai.aimain.HomeAiResearch.0"
            homeComponentDataParams.isGray = Global.isGray().toString()
            val result = repository.fetchHomeComponentData(homeComponentDataParams)
            if (result is NResult.Success<*>) {
                val data = (result.data as HomeComponentDataResponse).data
                if (data != null && data.responseSuccess == true && data.data != null) {
                    _homeComponentData.value = data.data
                }
            }
        }
    }

    /**
     * Same flow as fetchHomeComponentData, but for the message box component, publishing to
     * homeComponentDataForMessageBox.
     */
    fun fetchUnReadMessageCount() {
        viewModelScope.launch {
            val homeComponentDataParams = HomeComponentDataParams()
            homeComponentDataParams.componentName = "messageBoxComponent"
            homeComponentDataParams.spmc = "1688ai.aimain.messagebox.0"
            homeComponentDataParams.isGray = Global.isGray().toString()
            val result = repository.fetchHomeComponentData(homeComponentDataParams)
            if (result is NResult.Success<*>) {
                val data = (result.data as HomeComponentDataResponse).data
                if (data != null && data.responseSuccess == true && data.data != null) {
                    _homeComponentDataForMessageBox.value = data.data
                }
            }
        }
    }

    /**
     * Returns the LiveData itself, not a snapshot, so callers observe later changes made by
     * setAllChannelSelected.
     */
    fun isAllChannelSelected(): LiveData<Boolean> {
        return _isAllChannelSelected
    }


    fun setAllChannelSelected(isAll: Boolean) {
        _isAllChannelSelected.value = isAll
    }

    /**
     * Starts as true. It is declared below the methods that use it, but those methods run only
     * after construction, so it is always initialized when read.
     */
    private val _isAllChannelSelected = MutableLiveData(true)

    /**
     * Sets both the observable tab and the DX field, so getCurrentTabWordDefinitionForDX then
     * returns the same tab that observers receive.
     */
    fun updateCurrentTab(tabInfo: TabWordDefinition) {
        _currentTabWordDefinition.value = tabInfo
        currentTabWordDefinitionForDX = tabInfo
    }


    fun setCurrentIsBusinessTab(isBusinessTab: Boolean) {
        _isBusinessTab.value = isBusinessTab
    }

    /**
     * 获取推荐词api
     * @param actionName 业务线
     */
    fun fetchInputRecWordsPageData(actionName: String, enterTimestamp: String) {
        // Unlike fetchHomePageRecWordData, a null shaded word has no fallback here. The size
        // becomes 0, and an empty list is published. For "x||y" two items are built, each with a
        // recommend URL built from actionName and enterTimestamp.
        recWordRequestParams_V2.search_type = "shaded_word"
        viewModelScope.launch {
            val result = repository.fetchWordsData(recWordRequestParams_V2)
            if (result is NResult.Success<NDataResponse>) {
                val shadedWord = result.data.data.shaded_word
                val dataList: List<String>? = shadedWord?.split("||")
                var i = 0
                val list: MutableList<NewInputRecItemBean> =
                    java.util.ArrayList<NewInputRecItemBean>()
                val dateListSize: Int = dataList?.size ?: 0
                while (i < dateListSize) {
                    val bean = NewInputRecItemBean()
                    bean.title = dataList?.get(i) ?: ""
                    // The title is URL-encoded, and there is no session id for these words.
                    bean.actionUrl = NavUrl.getNewRecommendUrl(
                        actionName,
                        URLEncoder.encode(dataList?.get(i) ?: ""),
                        "",
                        enterTimestamp
                    )
                    list.add(bean)
                    i++
                }
                // The list is posted even when empty, which replaces any earlier recommendation
                // list.
                _inputRecTextList.value = list
            }
        }
    }

    /**
     * Same component flow, for the red point, publishing to homeComponentDataForMessageRedPoint.
     * It uses the same spmc value as the message box request.
     */
    fun fetchMsgRedPoint() {
        viewModelScope.launch {
            val homeComponentDataParams = HomeComponentDataParams()
            homeComponentDataParams.componentName = "msgRedPoint"
            homeComponentDataParams.spmc = "1688ai.aimain.messagebox.0"
            homeComponentDataParams.isGray = Global.isGray().toString()
            val result = repository.fetchHomeComponentData(homeComponentDataParams)
            if (result is NResult.Success<*>) {
                val data = (result.data as HomeComponentDataResponse).data
                if (data != null && data.responseSuccess == true && data.data != null) {
                    _homeComponentDataForMessageRedPoint.value = data.data
                }
            }
        }
    }

    /**
     * On success with valid data, the data is published and also stored as JSON in the cache. On
     * any non-Success result, the cached JSON is read on the IO dispatcher and parsed back into
     * HomeComponentData. A Success whose responseSuccess is not true publishes nothing and does
     * not read the cache, because the else branch belongs to the result check.
     */
    fun fetchCarouselCard() {
        viewModelScope.launch {
            val homeComponentDataParams = HomeComponentDataParams()
            homeComponentDataParams.componentName = "carouselCard"
            homeComponentDataParams.spmc = "1688ai.aimain.messagebox.0"
            homeComponentDataParams.isGray = Global.isGray().toString()
            val result = repository.fetchHomeComponentData(homeComponentDataParams)
            if (result is NResult.Success<*>) {
                val data =
                    (result.data as HomeComponentDataResponse)?.data
                if (data != null && data.responseSuccess == true && data.data != null) {
                    _homeComponentDataForCarouselCard.value = data.data
                    // Only a HomeComponentData that passed the check above is serialized and
                    // cached. Disk I/O runs on Dispatchers.IO, and the
                    // coroutine then resumes on the scope's dispatcher.
                    val json = JSON.toJSONString(data)
                    withContext(Dispatchers.IO) {
                        cacheManager.writeCache(json)
                    }
                }
            } else {
                // Reading the cache before any successful write returns nothing, so the
                // isNullOrEmpty check skips parsing. A parse failure is only printed, and the
                // LiveData keeps its old value.
                val json = withContext(Dispatchers.IO) {
                    cacheManager.readCache()
                }
                if (!json.isNullOrEmpty()) {
                    try {
                        _homeComponentDataForCarouselCard.value = JSON.parseObject(
                            json,
                            HomeComponentDataResponse.HomeComponentData::class.java
                        ).data
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Same component flow for the search entry, publishing to homeComponentDataForSearchEntry.
     */
    fun fetchSearchEntry() {
        viewModelScope.launch {
            val homeComponentDataParams = HomeComponentDataParams()
            homeComponentDataParams.componentName = "searchEntry"
            homeComponentDataParams.spmc = "1688ai.aimain.messagebox.0"
            homeComponentDataParams.isGray = Global.isGray().toString()
            val result = repository.fetchHomeComponentData(homeComponentDataParams)
            if (result is NResult.Success<*>) {
                val data = (result.data as HomeComponentDataResponse).data
                if (data != null && data.responseSuccess == true && data.data != null) {
                    _homeComponentDataForSearchEntry.value = data.data
                }
            }
        }
    }

    /**
     * Fire-and-forget: the repository result is ignored, so a failed click report has no visible
     * effect here.
     */
    fun postCarouselClick(carouselId: String) {
        viewModelScope.launch {
            val newHomeCarouselClickPostParams = NewHomeSearchCarouselClickParams()
            newHomeCarouselClickPostParams.cardId = carouselId
            repository.postCarouselClick(newHomeCarouselClickPostParams)
        }
    }

    /**
     * Sends a fixed service code and ignores the result, as postCarouselClick does.
     */
    fun postShopPlanInit() {
        viewModelScope.launch {
            val newHomePostParams = NewHomeRequestParams()
            newHomePostParams.serviceCode = "headPageService"
            repository.postShopPlanInit(newHomePostParams)
        }
    }

    /**
     * Builds the history list from at most five entries, then always appends one extra "all
     * history" item of type ALL. For example, eight entries become five items plus one, six in
     * total. A failed request, responseSuccess other than true, or an empty list posts null rather
     * than a list holding only the extra item.
     */
    fun fetchNewInputHistory(actionName: String, enterTimestamp: String) {
        viewModelScope.launch {
            val params = NewInputHistoryParams()
            params.actionName = actionName
            val result = repository.fetchNewInputHistoryData(params)
            if (result is NResult.Success<*>) {
                val data = (result.data as NewInputHistoryResponse).data
                val dataList: List<NewInputHistoryBean>? = data?.dataList
                if (data != null && data.responseSuccess == true && !dataList.isNullOrEmpty()) {
                    val list: MutableList<NewInputHistoryItemBean> =
                        java.util.ArrayList<NewInputHistoryItemBean>()
                    // This caps the loop at the first five entries. Entries after the fifth are
                    // dropped, not paged.
                    val size: Int = if (dataList.size > 5) 5 else dataList.size
                    for (index in 0 until size) {
                        val bean = dataList[index]
                        val extInfo: NewInputHistoryExtInfo = bean.extendInfo
                        val newInputHistoryItemBean = NewInputHistoryItemBean()
                        newInputHistoryItemBean.title = extInfo.userInputQueryWord
                        newInputHistoryItemBean.type = NewInputHistoryItemBeanType.NORMAL
                        // The history URL includes the entry's targetObjectId alongside the
                        // encoded query word, unlike recommend URLs, which take a session id.
                        newInputHistoryItemBean.actionUrl = NavUrl.getNewHistoryUrl(
                            actionName,
                            dataList[index].targetObjectId,
                            URLEncoder.encode(extInfo.userInputQueryWord),
                            enterTimestamp
                        )
                        val imageUrlList = extInfo.userInputImageUrlList
                        // Only the first image URL is used as the icon. A null or empty image list
                        // gives "".
                        newInputHistoryItemBean.iconUrl = if (!imageUrlList.isNullOrEmpty()) {
                            imageUrlList[0]
                        } else {
                            ""
                        }
                        list.add(newInputHistoryItemBean)
                    }
                    // Added after the loop, so the ALL item is always last and is present whenever
                    // the list is non-null.
                    val newInputHistoryItemBean = NewInputHistoryItemBean()
                    newInputHistoryItemBean.title = "全部历史"
                    newInputHistoryItemBean.type = NewInputHistoryItemBeanType.ALL
                newInputHistoryItemBean.actionUrl = NavUrl.getNewHomeMenuUrl()
                    list.add(newInputHistoryItemBean)

                    _newInputHistoryData.value = list
                } else {
                    _newInputHistoryData.value = null
                }
            } else {
                _newInputHistoryData.value = null
            }
        }
    }

    /**
     * Maps each recommend bean to an item. A null sessionId or iconUrl becomes "". An empty but
     * non-null list posts an empty list. A failure, or responseSuccess other than true, leaves the
     * previous value.
     */
    fun fetchNewInputRecommend(actionName: String, enterTimestamp: String) {
        viewModelScope.launch {
            val searchRecommendParams = NewInputRecommendParams()
            searchRecommendParams.actionName = actionName
            val result = repository.fetchNewInputRecommendData(searchRecommendParams)
            if (result is NResult.Success<*>) {
                val data = (result.data as NewInputRecommendResponse).data
                val dataList: List<NewInputRecommendBean>? = data?.data
                if (data != null && data.responseSuccess == true && dataList != null) {
                    var i = 0
                    val list: MutableList<NewInputRecItemBean> =
                        java.util.ArrayList<NewInputRecItemBean>()
                    val dataListSize: Int = dataList.size
                    while (i < dataListSize) {
                        val bean = NewInputRecItemBean()
                        bean.title = dataList[i].query
                        bean.actionUrl = NavUrl.getNewRecommendUrl(
                            actionName,
                            URLEncoder.encode(dataList[i].query),
                            dataList[i].sessionId ?: "",
                            enterTimestamp
                        )
                        bean.iconUrl = dataList[i].iconUrl ?: ""
                        list.add(bean)
                        i++
                    }
                    _newInputRecommendData.value = list
                }
            }
        }
    }

    /**
     * 深度研究&选款寻源日容量api
     */
    fun fetchDeepResearchLimit(scene: String) {
        // On success the response's data is posted even if it is null. Every non-Success result
        // posts a fallback object with true, an empty string and 999 for both numeric fields.
        viewModelScope.launch {
            val deepResearchLimitParams = DeepResearchLimitParams()
            deepResearchLimitParams.scene = scene
            val result = repository.fetchDeepResearchLimit(deepResearchLimitParams)
            if (result is NResult.Success<*>) {
                val data = (result.data as DeepResearchLimitResponse).data
                _limitData.value = data
            } else {
                //请求失败也放开，不要影响正常使用
                val dataLimit = DeepResearchLimitData(true, "", 999, 999)
                _limitData.value = dataLimit
            }
        }
    }

    /**
     * Stores the result in ABUtils as the string "true" when groupName is non-null and not "old".
     * For example, groupName "new" gives "true", while "old" or missing data gives "false". A
     * non-Success result makes no call, so any earlier stored value remains.
     */
    fun fetchABTestResult(sceneCode: String) {
        viewModelScope.launch {
            val result = repository.fetchABTestResult(sceneCode)
            if (result is NResult.Success<*>) {
                val data: ABTestResultResponse.ABTestResultData? = (result.data as ABTestResultResponse).data
                ABUtils.setABTest(
                    sceneCode,
                    (data?.groupName != null && data.groupName != "old").toString()
                )
            }
        }
    }

}
