/*
 * Network listener that stores the payload of a successful MTOP response in LightOrderDataCache's
 * order-data cache, keyed by the offerId given at construction.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp.lightorder

import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult

class LightOfferDataListener(private val offerId: String?) : NetDataListener {

    override fun onDataArrive(netResult: NetResult) {
        // Transport success, API success and non-null data must all hold; anything else is dropped
        // without logging, and progress updates are ignored.
        if (netResult.isSuccess && netResult.isApiSuccess && netResult.data != null) {
            val resp = netResult.data as POJOResponse
            LightOrderDataCache.putOrderData(offerId, resp.data)
        }
    }

    override fun onProgress(s: String, current: Int, total: Int) {
    }
}
