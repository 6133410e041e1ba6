/*
 * Fetches search-result page data and load-more list data over Mtop and publishes each outcome as
 * a Result on a LiveData. Both paths follow the same route: wrap the QuickSearchParams in an
 * SRPRequest, build an MtopBusiness call on the "INNER" Mtop instance, and map the listener
 * callbacks to Success or to an error string. The repository owns a single LiveData per path, so
 * every call to the same method feeds the same observable. Success needs HTTP 200, non-null data,
 * the expected response type and a passing layout check.
 */
package com.alibaba.lite.search.result.repository

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.alibaba.lite.search.result.repository.dto.ListDataResponse
import com.alibaba.lite.search.result.repository.dto.PageDataResponse
import com.alibaba.wireless.util.AppUtil
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import com.taobao.tao.remotebusiness.MtopBusiness
import java.net.HttpURLConnection

import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse
import mtopsdk.mtop.intf.Mtop

class SRPFragmentRepository : ISearchRepository {
    private var consume: Long = 0
    private var startTime: Long = 0
    private var forceFresh = true
    /**
     * postValue is used because the Mtop callbacks may arrive off the main thread; if several
     * results are posted before the main thread runs, observers see only the last one.
     */
    private val pageResponseLiveData: MutableLiveData<Result<PageDataResponse>> = MutableLiveData()
    private val listResponseLiveData: MutableLiveData<Result<ListDataResponse>> = MutableLiveData()

    /**
     * The LiveData is returned at once, before the request finishes, and it still holds any
     * earlier result until the new one is posted.
     */
    override fun getPageData(params: QuickSearchParams): LiveData<Result<PageDataResponse>> {
        val queryParams = SRPRequest().apply { this.params = params }
        getDateFromNet(queryParams)
        return pageResponseLiveData
    }

    private fun getDateFromNet(srpRequest: SRPRequest) {
        val instance: Mtop =
            Mtop.instance("INNER", AppUtil.getApplication() as Context?)
        val mtopBusiness = MtopBusiness.build(instance, srpRequest)

        val headers = mutableMapOf(
            "keywords" to srpRequest.params?.keywords,
            "tabCode" to srpRequest.params?.tabCode,
        )

        mtopBusiness.registerListener(object : IRemoteBaseListener {
            override fun onSuccess(i: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                consume = System.currentTimeMillis() - startTime
                // The null checks come before the type check so the later call can smart-cast; for
                // example, code 200 with null data gives "api_error", not "data_error".
                if (baseOutDo?.data == null || mtopResponse == null || mtopResponse.responseCode != HttpURLConnection.HTTP_OK || baseOutDo !is PageDataResponse
                ) {
                    pageResponseLiveData.postValue(Result.Error("api_error"))
                    return
                }
                // A well-formed response whose component list is empty is reported as
                // "data_error", which keeps it apart from transport failures.
                if (validateLayoutProtocol(baseOutDo)) {
                    pageResponseLiveData.postValue(Result.Success(baseOutDo))
                } else {
                    pageResponseLiveData.postValue(Result.Error("data_error"))
                }
            }

            // onError and onSystemError post different codes so callers can tell a business or
            // network failure from an SDK-level one.
            override fun onError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                pageResponseLiveData.postValue(Result.Error("net_error"))
            }

            override fun onSystemError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                pageResponseLiveData.postValue(Result.Error("net_sys_error"))
            }
        }).startRequest(PageDataResponse::class.java)
    }

    /**
     * Any null along response, data, innerMap or components makes isNullOrEmpty true, so the check
     * fails; for example, an empty components list also returns false.
     */
    private fun validateLayoutProtocol(response: PageDataResponse?): Boolean {
        return !response?.data?.innerMap?.components.isNullOrEmpty()
    }

    override fun getListData(params: QuickSearchParams): LiveData<Result<ListDataResponse>> {
        val queryParams = SRPRequest().apply { this.params = params }
        getDateFromNetForLoadMore(queryParams)
        return listResponseLiveData
    }

    /**
     * Same flow as the page request, but it writes to the list LiveData and expects
     * ListDataResponse.
     */
    private fun getDateFromNetForLoadMore(srpRequest: SRPRequest) {
        val instance: Mtop =
            Mtop.instance("INNER", AppUtil.getApplication() as Context?)
        val mtopBusiness = MtopBusiness.build(instance, srpRequest)

        val headers = mutableMapOf(
            "keywords" to srpRequest.params?.keywords,
            "tabCode" to srpRequest.params?.tabCode,
        )
        mtopBusiness.registerListener(object : IRemoteBaseListener {
            override fun onSuccess(i: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                consume = System.currentTimeMillis() - startTime
                // A response of the wrong type is treated like a failed API call.
                if (baseOutDo?.data == null || mtopResponse == null || mtopResponse.responseCode != HttpURLConnection.HTTP_OK || baseOutDo !is ListDataResponse
                ) {
                    listResponseLiveData.postValue(Result.Error("api_error"))
                    return
                }
                if (validateLoadMoreLayoutProtocol(baseOutDo)) {
                    listResponseLiveData.postValue(Result.Success(baseOutDo))
                } else {
                    listResponseLiveData.postValue(Result.Error("data_error"))
                }
            }

            override fun onError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                listResponseLiveData.postValue(Result.Error("net_error"))
            }

            override fun onSystemError(i: Int, mtopResponse: MtopResponse?, o: Any?) {
                listResponseLiveData.postValue(Result.Error("net_sys_error"))
            }
        }).startRequest(ListDataResponse::class.java)
    }

    /**
     * Unlike the page check, only a non-null items value is needed, so an empty items list still
     * counts as Success, which lets a last page with no more items go through.
     */
    private fun validateLoadMoreLayoutProtocol(response: ListDataResponse?): Boolean {
        return response?.data?.innerMap?.items != null
    }
}
