/*
 * Turns each typed parameter object into an MTOP request object, copies the fields that API needs
 * onto it, and passes it to fetchDataSuspend. That method suspends until the MtopBusiness listener
 * fires and maps the outcome onto NResult. A result is Success only when there is a body with
 * non-null data, an HTTP 200 code, a body of the requested class and a passing
 * validateLayoutProtocol; anything else becomes one of three fixed error codes. fetchStreamData
 * works differently: it opens a streaming connection through NetService and feeds each chunk or
 * error into a LiveData that it returns at once. The methods share no state and need no call
 * order.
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
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.net.stream.NetStreamDataListener
import com.alibaba.wireless.net.stream.NetStreamDataResult
import com.alibaba.wireless.net.stream.NetStreamErrorEvent
import com.alibaba.wireless.net.stream.NetStreamFinishEvent
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.util.AppUtil
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.MtopBusiness
import java.net.HttpURLConnection
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.IMTOPDataObject
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop

/**
 * Holds no fields: every method builds a new request object per call, so calls share no state.
 */
internal class NextRepository : INextRepository {

    /**
     * 通用 MTOP 封装：统一处理错误和返回类型
     */
    private suspend fun <T : BaseOutDo> fetchDataSuspend(
        mtopRequest: IMTOPDataObject?,
        responseType: Class<T>
    ): NResult<T> = suspendCancellableCoroutine { cont ->
        // 1. 构建请求
        val mtopBusiness = MtopBusiness.build(
            Mtop.instance("INNER", AppUtil.getApplication()),
            mtopRequest
        )
        // Every call made through this helper goes out as POST, whatever the request object.
        mtopBusiness.reqMethod(MethodEnum.POST)
        // Each callback resumes the coroutine once with an NResult, so failures reach callers as
        // Error values with a fixed code string rather than as exceptions.
        mtopBusiness.registerListener(object : IRemoteBaseListener {
            override fun onSuccess(code: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, any: Any?) {
                // Three gates come first: no body, a body whose data is null, or a response code
                // other than 200 all give data_error. A null mtopResponse also fails, since its
                // code then reads as null, not 200.
                if (baseOutDo == null || baseOutDo.data == null || mtopResponse?.responseCode != HttpURLConnection.HTTP_OK) {
                    cont.resume(NResult.Error("data_error"))
                    return
                }

                // Checks the body against the class the caller asked for. When that class is
                // BaseOutDo, any body passes; when it is a subclass, a body of another type ends
                // in data_error on the else branch. The cast below cannot fail after this check.
                if (responseType.isInstance(baseOutDo)) {
                   // A body that passes the type check but fails validateLayoutProtocol gets the
                   // same data_error code, so callers cannot tell the two cases apart.
                   val result: NResult<T> = if (validateLayoutProtocol(baseOutDo))  {
                        NResult.Success(responseType.cast(baseOutDo))
                    }else{
                        NResult.Error("data_error")
                    }
                    cont.resume(result)
                } else {
                    cont.resume(NResult.Error("data_error"))
                }
            }

            // onError and onSystemError discard the code and response they receive, so callers see
            // only net_error or net_sys_error.
            override fun onError(i: Int, mtopResponse: MtopResponse?, baseOutDo: Any?) {
                cont.resume(NResult.Error("net_error"))
            }

            override fun onSystemError(i: Int, mtopResponse: MtopResponse?, baseOutDo: Any?) {
                cont.resume(NResult.Error("net_sys_error"))
            }
        })

        // 启动请求
        mtopBusiness.startRequest(responseType)
    }

    /**
     * 数据校验协议：确保数据有效性
     */
    private fun validateLayoutProtocol(response: BaseOutDo): Boolean {
        // Every type, listed here or not, passes only when data is non-null.
        return when (response) {
            is NDataResponse -> response.data != null
            is NCyberDataResponse -> response.data != null
            is SubscribeWordsResponse -> response.data != null
            is HistoryWordsResponse -> response.data != null
            is AIResearchCheckedResponse -> response.data != null
            is DeepResearchHistoryResponse -> response.data != null
            is HomeComponentDataResponse -> response.data != null
            is NewInputHistoryResponse -> response.data != null
            is NewInputRecommendResponse->response.data != null
            is DeepResearchLimitResponse -> response.data != null
            is CloudDesktopTaskIDResponse -> response.data != null
            is CloudDesktopResponse -> response.data != null
            is NewDiWenResponse -> response.data != null
            is ABTestResultResponse -> response.data != null
            is XhsAddressResponse -> response.data != null
            else -> response.data != null
        }
    }

    /*************************************提问接口****************************************/
    override suspend  fun fetchWordsData(params: NSearchParams):NResult<NDataResponse> {
        // The search parameters go in whole as the request's params; no field is copied to the top
        // level.
        val request = NextHomeRecWordRequest()
        request.params = params
        return fetchDataSuspend(request, NDataResponse::class.java)
    }
    /*************************************订阅词****************************************/
    override suspend fun querySubscribeWord(): NResult<SubscribeWordsResponse> {
        val request = NextSubscribeWordRequest()
        return fetchDataSuspend(request, SubscribeWordsResponse::class.java)
    }
    /*************************************历史记录****************************************/
    override suspend fun fetchHistoryData(params: NHistoryParams): NResult<HistoryWordsResponse> {
        val request = NextHistoryRequest()
        // requestScene is sent both as its own field and inside params.
        request.requestScene = params.requestScene
        request.params = params
        return fetchDataSuspend(request, HistoryWordsResponse::class.java)
    }

    /*************************************深度组研预校验****************************************/
    override suspend fun fetchDeepResearchPreCheck(params: NAIResearchPreCheckParams) : NResult<AIResearchCheckedResponse>{
        val request = AIResearchPreCheckRequest()
        // If queryWord can be null, toString() sends the text null instead of an empty value; the
        // other plain toString() copies below behave the same way.
        request.queryWord = params.queryWord.toString()
        return fetchDataSuspend(request,AIResearchCheckedResponse::class.java)
    }

    //深度研究历史记录查询
    override suspend fun fetchDeepResearchList(params: DeepResearchHistoryListParams): NResult<DeepResearchHistoryResponse> {
        val request = DeepResearchListRequest()
        request.params = params
        return fetchDataSuspend(request, DeepResearchHistoryResponse::class.java)
    }


     override suspend fun fetchHomeComponentData(params: HomeComponentDataParams): NResult<HomeComponentDataResponse> {
         val request = HomeComponentDataRequest()
         request.params = params
         // componentName and spmc are lifted out of params into their own fields, and the params
         // object is sent as well.
         request.componentName = params.componentName
         request.spmc = params.spmc
         return fetchDataSuspend(request,HomeComponentDataResponse::class.java)
    }

     /*************************************网页请求****************************************/
    override suspend fun fetchHomePageData(params: NHomeCyberPageParams): NResult<NCyberDataResponse> {
        val request = NextHomeCyberPageRequest()
        request.params = params
        // Replaces the request's default gray flag with the current global one, sent as text.
        request.isGray =  Global.isGray().toString()
        return fetchDataSuspend(request, NCyberDataResponse::class.java)
    }

    /****************************************rpa轮播图点击******************************************/
    override suspend  fun postCarouselClick(params: NewHomeSearchCarouselClickParams): NResult<BaseOutDo> {
        val request = NextCarouselClickRequest()
        request.params = params
        request.cardId = params.cardId.toString()
        // Passing BaseOutDo as the type means any body class passes the type check, so only the
        // null, HTTP 200 and data checks decide success.
        return fetchDataSuspend(request, BaseOutDo::class.java)
    }

     /*****************************************主页面获取首页邀请图****************************************/
     override suspend fun postShopPlanInit(params: NewHomeRequestParams): NResult<BaseOutDo> {
         val request = NextHomeShopPlanInitRequest()
         request.params = params
         // Same flow as the carousel click: any BaseOutDo with non-null data under HTTP 200 counts
         // as Success.
         return fetchDataSuspend(request, BaseOutDo::class.java)
     }

    override suspend fun fetchNewInputHistoryData(params: NewInputHistoryParams): NResult<NewInputHistoryResponse> {
        val request = NewInputHistoryRequest()
        request.params = params
        // actionName is copied out of params next to the whole params object; the recommend call
        // below does the same.
        request.actionName = params.actionName.toString()
        return fetchDataSuspend(request, NewInputHistoryResponse::class.java)
    }

    override suspend fun fetchNewInputRecommendData(params: NewInputRecommendParams): NResult<NewInputRecommendResponse> {
        val request = NewInputRecommendRequest()
        request.params = params
        request.actionName = params.actionName.toString()
        return fetchDataSuspend(request, NewInputRecommendResponse::class.java)
    }


    /*************************************深度研究权益查询****************************************/
    override suspend fun fetchDeepResearchLimit(params: DeepResearchLimitParams): NResult<DeepResearchLimitResponse> {
        val request = DeepResearchLimitRequest()
        request.params = params
        // scene is copied to its own field as text, and the params object is sent as well.
        request.scene = params.scene.toString()
        return fetchDataSuspend(request, DeepResearchLimitResponse::class.java)
    }

    /**************************************云桌面接口传任务**************************************/
     override suspend  fun fetchDesktopID(params: CloudDesktopTaskIDFetchParams): NResult<CloudDesktopTaskIDResponse>{
         val request = CloudDesktopTaskIDFetchRequest()
         request.params = params
         request.taskName  = params.taskName.toString()
         // Unless extraData is already a String, it is sent in its toString() form rather than as
         // JSON.
         request.extraData  = params.extraData.toString()
         return fetchDataSuspend(request, CloudDesktopTaskIDResponse::class.java)
     }

    /********************************轮询云桌面实时操作信息*********************************/
    override suspend  fun fetchDesktopInfo(params: CloudDesktopParams): NResult<CloudDesktopResponse> {
        val request = CloudDesktopRequest()
        request.params = params
        // Each poll builds a new request for the given taskId; nothing here repeats the call or
        // keeps the last result.
        request.taskId = params.taskId.toString()
        return fetchDataSuspend(request, CloudDesktopResponse::class.java)
    }

    /**************************************激活地雷**************************************/

    override suspend fun fetchNewDiWenData(params: NewDiWenParams) : NResult<NewDiWenResponse> {
        val request = NewDiWenRequest()
        request.params = params
        request.scene = params.scene.toString()
        return fetchDataSuspend(request, NewDiWenResponse::class.java)
    }


    /**************************************userId和手机的信息**************************************/

    override suspend fun postUploadInfo(params: CloudDesktopUploadParams): NResult<out BaseOutDo> {
        val request = RPAUpstreamMsgSendRequest()
        // Unlike the other methods, this one sends only the inner params of the upload object, not
        // the upload object itself.
        request.params = params.params
        // The ?. form keeps a null value as null, while the plain toString() calls above turn null
        // into the text null.
        request.action =  params.action?.toString()
        request.userId =  params.userId?.toString()
        request.utdid =  params.utdid?.toString()
        request.timestamp =  params.timestamp?.toString()
        return fetchDataSuspend(request, BaseOutDo::class.java)
    }

    // rpa终止任务接口
    override suspend fun endRpaTask(
        taskId: String,
        status: String,
        failReason: String
    ): NResult<out BaseOutDo> {
        val request = RPATaskEndRequest()
        request.taskId = taskId
        request.status = status
        // All three caller values replace the request's defaults, so the default status and reason
        // in RPATaskEndRequest are never sent from this path.
        request.failReason = failReason
        return fetchDataSuspend(request, BaseOutDo::class.java)
    }

    // ABTestResult 查询接口
    override suspend fun fetchABTestResult(sceneCode: String): NResult<ABTestResultResponse> {
        val request = ABTestResultRequest()
        // sceneCode is the only value sent besides the API fields.
        request.sceneCode = sceneCode
        return fetchDataSuspend(request, ABTestResultResponse::class.java)
    }

    override suspend fun fetchXhsAddress(upper: String): NResult<XhsAddressResponse> {
        val request = XhsAddressRequest()
        // upper is the only value sent besides the API fields.
        request.upper = upper
        return fetchDataSuspend(request, XhsAddressResponse::class.java)
    }

    /*************************************AI创款出图（流式）****************************************/
    override fun fetchStreamData(params: NStreamRequestParam): LiveData<NResult<NetStreamDataResult>> {
        // A new LiveData per call, returned empty; values arrive later from the stream listener.
        val result = MutableLiveData<NResult<NetStreamDataResult>>()
        // The recommend stream of the words' recommend app, with the drawing parameters as "params".
        val api = MtopApi().apply {
            API_NAME = "mtop.relationrecommend.WirelessRecommend.recommendstream"
            VERSION = "1.0"
            // A throwaway NextHomeRecWordRequest instance supplies the appId, so this stream and
            // the word request send the same value.
            put("appId", NextHomeRecWordRequest().appId)
            // fastjson turns the whole parameter object into one JSON string, sent as a single
            // params value.
            put("params", JSON.toJSONString(params))
        }
        (ServiceManager.get(NetService::class.java) as NetService).asyncStreamConnect(
            NetRequest(api, POJOResponse::class.java), 240000, object : NetStreamDataListener {
                override fun onReceiveData(streamDataResult: NetStreamDataResult?) {
                    // postValue accepts chunks from any thread, but if several arrive before the
                    // main thread runs, observers see only the last one. Null chunks are dropped.
                    streamDataResult?.let { result.postValue(NResult.Success(it)) }
                }

                override fun onError(errorEvent: NetStreamErrorEvent?, requestId: String?) {
                    // An error replaces whatever chunk was last posted with the fixed net_error
                    // code.
                    result.postValue(NResult.Error("net_error"))
                }

                // Finishing posts nothing, so observers get no end signal and the last chunk stays
                // as the current value.
                override fun onFinish(finishEvent: NetStreamFinishEvent?, requestId: String?) {
                }
            })
        // Returns at once, before any stream data has arrived.
        return result
    }
}
