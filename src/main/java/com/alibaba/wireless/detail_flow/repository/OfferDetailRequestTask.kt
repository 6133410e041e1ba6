/*
 * Pairs a request id with the result callback and with a prefetch task whose id is that request
 * id, for OfferDetailDataRepository to use.
 */
package com.alibaba.wireless.detail_flow.repository

import com.alibaba.wireless.detail.core.net.DataFetcher
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_dx.prefetch.IDataFetchTask

class OfferDetailRequestTask(
    private val requestId: Int,
    private val requestCallback: DataFetcher.RequestCallback<DXOfferDetailData>
) {
    /**
     * Defaults to false; callers must set it before requestData for the prefetch path to run.
     */
    var needPrefetch: Boolean = false
    private val prefetchTask = object : IDataFetchTask {
        override fun getFetchTaskId(): Int = requestId
    }

    fun getCallback(): DataFetcher.RequestCallback<DXOfferDetailData> = requestCallback

    fun getPrefetchTask(): IDataFetchTask = prefetchTask
}
