/*
 * Fetches barrage (floating bubble) data for an offer and shows it in a caller-supplied
 * FrameLayout. Constructing the manager starts the request at once, and a non-empty JSONArray
 * reply is handed to the main-thread Handler_. That callback stores the data in dataSource and
 * builds the view through initBarrageView. hide() only collapses the container. show() rebuilds
 * the view only after that first build has happened and data is held. The position argument is
 * sent with the request and also picks the item limit and the exposure SPM string.
 */
package com.alibaba.wireless.detail_nested.manager

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import com.alibaba.wireless.detail_flow.widge.ODFloatingBarrageView
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.ut.DetailUTHelper
import com.alibaba.wireless.util.Handler_

class ODBarrageManager(
    var container: FrameLayout?,
    var mData: DXOfferDetailData?,
    val position: String
) {

    var floatBarrage: ODFloatingBarrageView? = null
    var offerId: String? = ""
    /**
     * Set only by the network callback, on the Handler_ thread; show() does nothing while it is
     * null.
     */
    var dataSource: JSONArray? = null
    /**
     * Turns true on the first initBarrageView call that has a non-null container, and it is never
     * reset, so show() works only after data has arrived once.
     */
    var hasInit = false

    init {
        checkNeedShowBarrage()
    }

    //请求数据
    fun checkNeedShowBarrage() {
        requestMtop()
    }

    fun hide() {
        container?.visibility = View.GONE
    }

    fun show() {
        // Checks the container, the build flag and the data together, so a show() before the
        // response arrives is silently ignored rather than showing an empty container.
        if (container != null && hasInit && dataSource != null) {
            container?.visibility = View.VISIBLE
            initBarrageView(dataSource!!)
        }
    }

    //初始化布局
    fun initBarrageView(dataSource: JSONArray) {
        if (container == null) {
            return
        }
        // Clearing the old children first means each show() call replaces the barrage view instead
        // of stacking a new one on top.
        container!!.removeAllViews()
        hasInit = true
        // The same map is used for the exposure event and for the click listener's event, so both
        // carry the same offerId.
        val map: MutableMap<String, String?> = LinkedHashMap()
        map["offerId"] = offerId
        DetailUTHelper.commitExposureEvent(container?.context, "offerDetailBarrageExposure", map)
        floatBarrage = ODFloatingBarrageView(container?.context)
        floatBarrage!!.setData(dataSource)
        val spmb = mData?.spmb
        // The "image" position allows at most one bubble and reports under barrage_image; every
        // other position reports under barrage_detail. For example, a spmb of "a.b" gives
        // "a.b.barrage_image.0", and a null spmb gives "null.barrage_image.0" through string
        // templating.
        if (position == "image") {
            floatBarrage?.setMaxItemCount(1)
            DetailUTHelper.commitExposureOnceEvent(
                floatBarrage!!.context,
                "$spmb.barrage_image.0",
                "$spmb.barrage_image.0",
                true
            )
        } else {
            DetailUTHelper.commitExposureOnceEvent(
                floatBarrage!!.context,
                "$spmb.barrage_detail.0",
                "$spmb.barrage_detail.0",
                true
            )
        }
        container?.visibility = View.VISIBLE
        container?.setOnClickListener {
            DetailUTHelper.commitClickEvent(
                container?.context,
                "offerDetailBarrageClick",
                map
            )
        }
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        container?.addView(floatBarrage, params)
    }

    //请求Mtop
    private fun requestMtop() {
        val mtopApi = MtopApi()
        mtopApi.API_NAME = "mtop.mbox.fc.common.gateway"
        mtopApi["fcGroup"] = "offer-cbu"
        mtopApi["fcName"] = "offerdetail-service"
        mtopApi["serviceName"] = "queryOfferBubbleDatas"
        val jsonObject = JSONObject()
        jsonObject["offerId"] = mData?.offerId
        jsonObject["position"] = position
        // A missing global data or currentPageId is sent as an empty pageId rather than as null.
        jsonObject["pageId"] = (mData?.globalData?.getString("currentPageId") ?: "")
        mtopApi["params"] = jsonObject.toJSONString()
        val mtopRequest = NetRequest(mtopApi, MtopResponseData::class.java)
        val service = ServiceManager.get<NetService>(NetService::class.java)
        service.asynConnect(mtopRequest, object : NetDataListener {
            override fun onProgress(taskId: String, progress: Int, total: Int) {

            }

            override fun onDataArrive(result: NetResult?) {
                if (result != null && result.isSuccess && result.data != null) {
                    var data = ((result.data!!) as MtopResponseData).data as HashMap<*, *>
                    val list = data["data"]
                    // A non-array or empty list leaves hasInit false and dataSource null, so the
                    // container keeps its current visibility.
                    if (list is JSONArray && list.isNotEmpty()) {
                        // The view work is posted to Handler_ so the container is changed outside
                        // the network callback thread.
                        Handler_.getInstance().post {
                            dataSource = list
                            initBarrageView(list)
                        }
                    }
                }
            }
        })
    }
}
