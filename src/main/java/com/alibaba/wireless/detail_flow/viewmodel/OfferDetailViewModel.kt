/*
 * Holds the offer detail page state as LiveData for loading, detail data and errors. init stores
 * the params and the current user id. The load methods turn the params into a request map and pass
 * it, with the shared mRequestTask, to the repository. The repository reports back through
 * mRequestCallback, which posts data or an error code: 0 for no data, 1 for no network, 2 for a
 * failure with code and message. Loading before init, or after onCleared, sends no request.
 */
package com.alibaba.wireless.detail_flow.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.detail.core.net.DataFetcher
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.prefetch.ODDataPreFetcher
import com.alibaba.wireless.detail_flow.model.OfferDetailError
import com.alibaba.wireless.detail_flow.model.OfferDetailParams
import com.alibaba.wireless.detail_flow.repository.OfferDetailDataRepository
import com.alibaba.wireless.detail_flow.repository.OfferDetailRequestTask
import com.alibaba.wireless.jarvan4.ExceptionReportUtil
import com.alibaba.wireless.mediadetail.PageDataCache
import com.alibaba.wireless.opentracing.report.OTReporter
import com.alibaba.wireless.user.LoginStorage
import mtopsdk.mtop.domain.MtopResponse

/**
 * 商品详情页面ViewModel
 */
open class OfferDetailViewModel(prefetchTaskId: Int) : ViewModel() {

    /**
     * loading状态
     */
    val loading = MutableLiveData<Boolean>()
    /**
     * 详情数据
     */
    val offerDetailData = MutableLiveData<DXOfferDetailData>()

    /**
     * 详情数据 error
     */
    val offerDetailError = MutableLiveData<OfferDetailError>()

    private val mOfferDetailDataRepo = OfferDetailDataRepository()

    /**
     * 页面参数
     */
    private var mParams: OfferDetailParams? = null
    /**
     * This is set on each request and read by loadStart, so reloadData(false) suppresses the
     * loading indicator.
     */
    private var mNeedShowLoading: Boolean = true
    private var mLastLoginUserId: String? = null

    /**
     * When true, transferRequestParams appends type=outsidePitchOD, so it must be set before
     * requesting.
     */
    var wtod = false

    /**
     * Every result is posted with postValue, so these callbacks can run on any thread.
     */
    private val mRequestCallback = object :
        DataFetcher.RequestCallback<DXOfferDetailData>() {
        override fun onStartLoading() {
            loadStart()
        }

        override fun onNoNet() {
            offerDetailError.postValue(OfferDetailError(1))
            loadFinish()
        }

        override fun onNoData() {
            offerDetailError.postValue(OfferDetailError(0))
            loadFinish()
            ExceptionReportUtil.reportException("OD.NETWORK.FAIL", HashMap(), "")
            OTReporter.getInstance().sopReport(null, "96", "OD主接口无数据：mtop.1688.wosc.queryWirelessOfferDetail")
        }

        override fun onFaile(errorCode: String?, errorMsg: String?) {
            offerDetailError.postValue(
                OfferDetailError(
                    2,
                    errorCode,
                    errorMsg
                )
            )
            loadFinish()
            ExceptionReportUtil.reportException("OD.NETWORK.FAIL", HashMap(), "")
            OTReporter.getInstance().sopReport(null, "96", "OD主接口失败：mtop.1688.wosc.queryWirelessOfferDetail")
        }

        override fun onUIDataArrive(data: DXOfferDetailData?, response: MtopResponse?) {
            if (data == null) {
                onNoData()
                return
            }
            // Data from "local" or "prefetch" keeps the loading state as it is; only data from
            // other sources posts loading=false.
            if (data.dataFrom != "local" && data.dataFrom != "prefetch") {
                loadFinish()
            }
            // The data and the raw response are cached by offerId before observers are notified.
            PageDataCache.getInstance().addPageDetail(data.offerId, data)
            PageDataCache.getInstance().addResponse(data.offerId, response)
            // When data arrives, a prefetch still running for this task is discarded.
            if (ODDataPreFetcher.inPrefetching(mRequestTask.getPrefetchTask())) {
                ODDataPreFetcher.discard(mRequestTask.getPrefetchTask())
            }
            offerDetailData.postValue(data)
        }

    }

    /**
     * The callback is declared above this field, so it is already built when passed in. It reads
     * this field only inside onUIDataArrive.
     */
    private val mRequestTask: OfferDetailRequestTask = OfferDetailRequestTask(prefetchTaskId, mRequestCallback)

    fun init(params: OfferDetailParams) {
        mParams = params
        // A missing user id is stored as "", so a logged-out user compares equal to "" in
        // checkLoginUserChange.
        mLastLoginUserId = LoginStorage.getInstance().userId ?: ""
    }

    fun getOfferDetailParams(): OfferDetailParams {
        if (mParams == null) {
            // Thrown when init was never called or onCleared has run.
            throw java.lang.IllegalStateException("OfferDetailParams not set value.")
        }
        return mParams!!
    }

    fun loadData() {
        requestData(false, true)
    }

    /**
     * 不检测命中预取的方式进行网络请求
     */
    fun loadDataWithoutPrefetch() {
        requestData(true, true)
    }

    fun reloadData(showLoading: Boolean) {
        requestData(true, showLoading)
    }

    /**
     * Only loadData passes reload=false, so it is the only path that lets the task use a prefetch.
     * Both other entry points force a fresh request.
     */
    private fun requestData(reload: Boolean, showLoading: Boolean) {
        val odParams = mParams
        if (odParams != null) {
            mRequestTask.needPrefetch = !reload
            mNeedShowLoading = showLoading
            mOfferDetailDataRepo.requestData(transferRequestParams(odParams), mRequestTask)
        }
    }

    fun checkLoginUserChange(): Boolean {
        val newLoginUserId = LoginStorage.getInstance().userId ?: ""
        val isChange = mLastLoginUserId != newLoginUserId
        // Storing the new id means each login change is reported as true only once.
        mLastLoginUserId = newLoginUserId
        return isChange
    }

    private fun loadStart() {
        // loading.value shows only values already delivered. A true still pending from postValue
        // is not seen, so it can be posted twice.
        if (loading.value != true && mNeedShowLoading) {
            loading.postValue(true)
        }
    }

    private fun loadFinish() {
        loading.postValue(false)
    }

    /**
     * Blank or null fields are left out of the map. Extra URL params are joined into urlParam and
     * also sent whole as JSON under paramMap.
     */
    private fun transferRequestParams(odParams: OfferDetailParams): Map<String, String> {
        val requestParams = HashMap<String, String>()
        val offerId = odParams.offerId
        if (!offerId.isNullOrBlank()) {
            requestParams["offerId"] = offerId
        }
        val scene = odParams.scene
        if (!scene.isNullOrBlank()) {
            requestParams["bizScene"] = scene
        }
        val sceneFrom = odParams.sceneFrom
        if (!sceneFrom.isNullOrBlank()) {
            requestParams["sceneFrom"] = sceneFrom
        }
        // For example, sk "abc", showType "2" and urlParams {a=1} give "sk=abc&showType=2&a=1".
        // When sk is blank, the string starts with "&".
        val urlParam = StringBuilder()
        val sk: String? = odParams.sk
        if (!sk.isNullOrBlank()) {
            urlParam.append("sk=")
            urlParam.append(odParams.sk)
        }
        val bizSrc: String? = odParams.bizSrc
        if (!bizSrc.isNullOrBlank()) {
            urlParam.append("&busisrc=")
            urlParam.append(odParams.bizSrc)
        }
        val showType: String? = odParams.showType
        if (!showType.isNullOrBlank()) {
            urlParam.append("&showType=")
            urlParam.append(odParams.showType)
        }
        if (wtod) {
            urlParam.append("&type=outsidePitchOD")
        }
        val urlParams: Map<String, String?>? = odParams.urlParams
        if (urlParams != null && urlParams.isNotEmpty()) {
            for ((key, value) in urlParams) {
                urlParam.append("&")
                urlParam.append(key)
                urlParam.append("=")
                urlParam.append(value)
            }
            requestParams["paramMap"] = JSON.toJSONString(odParams.urlParams)
        }
        // urlParam is always present, even as an empty string.
        requestParams["urlParam"] = urlParam.toString()
        return requestParams
    }

    override fun onCleared() {
        super.onCleared()
        // After this, getOfferDetailParams throws and requestData sends nothing.
        mParams = null
    }
}
