/*
 * Declares the data source behind the search, home page, deep research and cloud desktop calls.
 * Every call except fetchStreamData is a suspend function that returns a single NResult, so a
 * caller runs it in a coroutine and branches on Success, Error or Finish. The typed payload sits
 * in Success.data, and calls typed with BaseOutDo give back only the MTOP response object with no
 * typed body. fetchStreamData instead returns LiveData that is observed rather than awaited, and
 * it can deliver several results for one request.
 */
package com.alibaba.lite.next.respository

import com.alibaba.lite.next.respository.dto.XhsAddressResponse
import com.alibaba.lite.next.respository.dto.ABTestResultResponse
import com.alibaba.lite.next.respository.dto.AIResearchCheckedResponse
import com.alibaba.lite.next.respository.dto.CloudDesktopResponse
import com.alibaba.lite.next.respository.dto.CloudDesktopTaskIDResponse
import com.alibaba.lite.next.respository.dto.DeepResearchHistoryResponse
import com.alibaba.lite.next.respository.dto.DeepResearchLimitResponse
import com.alibaba.lite.next.respository.dto.HistoryWordsResponse
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.lite.next.respository.dto.NCyberDataResponse
import com.alibaba.lite.next.respository.dto.NDataResponse
import com.alibaba.lite.next.respository.dto.NewDiWenResponse
import com.alibaba.lite.next.respository.dto.NewInputHistoryResponse
import com.alibaba.lite.next.respository.dto.NewInputRecommendResponse
import com.alibaba.lite.next.respository.dto.SubscribeWordsResponse
import com.alibaba.lite.next.respository.param.CloudDesktopParams
import com.alibaba.lite.next.respository.param.CloudDesktopTaskIDFetchParams
import com.alibaba.lite.next.respository.param.CloudDesktopUploadParams
import com.alibaba.lite.next.respository.param.DeepResearchHistoryListParams
import com.alibaba.lite.next.respository.param.DeepResearchLimitParams
import com.alibaba.lite.next.respository.param.HomeComponentDataParams
import com.alibaba.lite.next.respository.param.NAIResearchPreCheckParams
import com.alibaba.lite.next.respository.param.NHistoryParams
import com.alibaba.lite.next.respository.param.NHomeCyberPageParams
import com.alibaba.lite.next.respository.param.NSearchParams
import com.alibaba.lite.next.respository.param.NewDiWenParams
import com.alibaba.lite.next.respository.param.NewHomeRequestParams
import com.alibaba.lite.next.respository.param.NewHomeSearchCarouselClickParams
import com.alibaba.lite.next.respository.param.NewInputHistoryParams
import com.alibaba.lite.next.respository.param.NewInputRecommendParams
import com.alibaba.lite.next.respository.param.NStreamRequestParam
import androidx.lifecycle.LiveData
import com.alibaba.wireless.net.stream.NetStreamDataResult

import mtopsdk.mtop.domain.BaseOutDo

interface INextRepository {
    /**
     * Takes the same params type that NextHomeRecWordRequest carries.
     */
    suspend fun fetchWordsData(params: NSearchParams): NResult<NDataResponse>

    suspend fun fetchDeepResearchPreCheck(params: NAIResearchPreCheckParams): NResult<AIResearchCheckedResponse>

    /**
     * Takes the same params type that DeepResearchListRequest carries.
     */
    suspend fun fetchDeepResearchList(params: DeepResearchHistoryListParams): NResult<DeepResearchHistoryResponse>

    /**
     * Takes the same params type that NextHistoryRequest carries.
     */
    suspend fun fetchHistoryData(params: NHistoryParams): NResult<HistoryWordsResponse>

    /**
     * Takes the same params type that NewInputHistoryRequest carries.
     */
    suspend fun fetchNewInputHistoryData(params: NewInputHistoryParams): NResult<NewInputHistoryResponse>

    /**
     * Takes the same params type that NewInputRecommendRequest carries.
     */
    suspend fun fetchNewInputRecommendData(params: NewInputRecommendParams): NResult<NewInputRecommendResponse>

    /**
     * Takes the same params type that NewDiWenRequest carries.
     */
    suspend fun fetchNewDiWenData(params: NewDiWenParams): NResult<NewDiWenResponse>

    /**
     * Takes the same params type that NextHomeCyberPageRequest carries.
     */
    suspend fun fetchHomePageData(params: NHomeCyberPageParams): NResult<NCyberDataResponse>

    /**
     * Takes the same params type that HomeComponentDataRequest carries.
     */
    suspend fun fetchHomeComponentData(params: HomeComponentDataParams): NResult<HomeComponentDataResponse>

    suspend fun postShopPlanInit(params: NewHomeRequestParams): NResult<BaseOutDo>

    suspend fun postUploadInfo(params: CloudDesktopUploadParams): NResult<BaseOutDo>

    suspend fun fetchDesktopID(params: CloudDesktopTaskIDFetchParams): NResult<CloudDesktopTaskIDResponse>

    suspend fun fetchDesktopInfo(params: CloudDesktopParams): NResult<CloudDesktopResponse>

    /**
     * Kotlin does not let an override redeclare default values, so a call that passes only taskId
     * sends status FAIL and the fixed reason text, whichever implementation runs.
     */
    suspend fun endRpaTask(taskId: String, status: String = "FAIL", failReason: String = "用户主动结束任务"): NResult<BaseOutDo>

    /**
     * Takes the same params type that NextCarouselClickRequest carries.
     */
    suspend fun postCarouselClick(params: NewHomeSearchCarouselClickParams): NResult<BaseOutDo>

    suspend fun querySubscribeWord(): NResult<SubscribeWordsResponse>

    suspend fun fetchDeepResearchLimit(params: DeepResearchLimitParams): NResult<DeepResearchLimitResponse>

    suspend fun fetchABTestResult(sceneCode: String): NResult<ABTestResultResponse>

    suspend fun fetchXhsAddress(upper: String): NResult<XhsAddressResponse>

    /**
     * Streamed AI image generation: each part arrives as Success, a failure as Error.
     */
    fun fetchStreamData(params: NStreamRequestParam): LiveData<NResult<NetStreamDataResult>>
}
