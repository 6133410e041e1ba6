/*
 * A test screen whose buttons fire network calls. One button sends a clear request through MTOP.
 * Seven buttons each ask the view model to fetch a desk id, passing a fixed scene code and a JSON
 * payload. Results come back through the view model's desktopTaskId LiveData, and each emitted
 * value opens a web page with that id as the taskId query parameter.
 */
package com.alibaba.lite.activity.test

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson2.JSONObject
import com.alibaba.lite.R
import com.alibaba.lite.next.viewmodel.CloudDesktopPreviewViewModel
import com.alibaba.lite.next.viewmodel.factory.CloudDesktopPreviewViewModelFactory
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.AppUtil
import com.taobao.tao.remotebusiness.MtopBusiness
import mtopsdk.mtop.domain.MethodEnum
import mtopsdk.mtop.intf.Mtop

class RPAClearTestActivity : AppCompatActivity() {
    /**
     * Obtained through the provider with this activity as owner, so it survives configuration
     * changes; it is nullable only because it is assigned in onCreate.
     */
    private var cloudDesktopPreviewViewModel: CloudDesktopPreviewViewModel? = null
    private var clearView: TextView? = null
    private var startTaobaoView: TextView? = null
    private var startXhsView: TextView? = null
    private var startPddView: TextView? = null
    private var startDouyinView: TextView? = null
    private var startPddOfficialView: TextView? = null
    private var startPddRemoteView: TextView? = null
    private var startPddPriceAdjustView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rpa_clear_test)
        cloudDesktopPreviewViewModel = ViewModelProviders
            .of(this, CloudDesktopPreviewViewModelFactory(""))
            .get(CloudDesktopPreviewViewModel::class.java)

        clearView = findViewById<TextView>(R.id.tv_clear)
        // Builds the request object and sends it as POST through the MTOP instance keyed "INNER",
        // created with the application context; no listener is attached, so this screen never
        // reads the response.
        clearView?.setOnClickListener {
            val request = RPARequest()
            val context = AppUtil.getApplication() as Context
            val mtopInstance = Mtop.instance("INNER", context)
            val business = MtopBusiness.build(mtopInstance, request)
            business.reqMethod(MethodEnum.POST)
            business.startRequest()
        }

        startTaobaoView = findViewById<TextView>(R.id.tv_start_taobao)
        // Every start button follows one pattern: the channel string goes into the payload and the
        // first argument picks the scene, with the outcome arriving only through the observer at
        // the end of onCreate.
        startTaobaoView?.setOnClickListener {
            val extData = buildRequestExtData("thyny")
            cloudDesktopPreviewViewModel?.fetchDeskId(
                "SHOP_BIND_TAOBAO",
                extData
            )
        }

        startXhsView = findViewById<TextView>(R.id.tv_start_xhs)
        startXhsView?.setOnClickListener {
            val extData = buildRequestExtData("xiaohongshu")
            cloudDesktopPreviewViewModel?.fetchDeskId(
                "SHOP_BIND_XHS",
                extData
            )
        }

        startPddView = findViewById<TextView>(R.id.tv_start_pdd)
        startPddView?.setOnClickListener {
            val extData = buildRequestExtData("pinduoduo")
            cloudDesktopPreviewViewModel?.fetchDeskId(
                "SHOP_BIND_PDD",
                extData
            )
        }

        startDouyinView = findViewById<TextView>(R.id.tv_start_douyin)
        startDouyinView?.setOnClickListener {
            val extData = buildRequestExtData("douyin")
            cloudDesktopPreviewViewModel?.fetchDeskId(
                "SHOP_BIND_DOUYIN",
                extData
            )
        }

        startPddOfficialView = findViewById<TextView>(R.id.tv_start_pdd_official)
        startPddOfficialView?.setOnClickListener {
            // This button and the two after it reuse the same channel as the earlier one, so their
            // requests differ only in the scene code.
            val extData = buildRequestExtData("pinduoduo")
            cloudDesktopPreviewViewModel?.fetchDeskId(
                "OFFICIAL_WAREHOUSE_PDD",
                extData
            )
        }

        startPddRemoteView = findViewById<TextView>(R.id.tv_start_pdd_remote)
        startPddRemoteView?.setOnClickListener {
            val extData = buildRequestExtData("pinduoduo")
            cloudDesktopPreviewViewModel?.fetchDeskId(
                "REMOTE_TEMPLATE_PDD",
                extData
            )
        }

        startPddPriceAdjustView = findViewById<TextView>(R.id.tv_start_pdd_price_adjust)
        startPddPriceAdjustView?.setOnClickListener {
            val extData = buildRequestExtData("pinduoduo")
            cloudDesktopPreviewViewModel?.fetchDeskId(
                "PRICE_ADJUST_PDD",
                extData
            )
        }

        // Registered with this activity as lifecycle owner, so values are delivered only while it
        // is at least started, and the observer is removed when it is destroyed.
        cloudDesktopPreviewViewModel?.desktopTaskId?.observe(this) { desktopId ->
            Navn.from().to(Uri.parse("https://desktop.lite.1688.com?taskId=$desktopId"))
        }

    }

    /**
     * Builds the shared payload, in which only channel varies. For example, "douyin" yields a
     * four-key object whose channel is "douyin", with the offer list, trace id and session id
     * fixed, serialized by toJSONString.
     */
    private fun buildRequestExtData(channel: String): String {
        val requestExtData = JSONObject()
        // Sent as one comma-separated string, not as a JSON array.
        val offerIdList = "833561825724,978336136888,777786683108,991715284598,915156406078"
        requestExtData["offerIdList"] = offerIdList
        requestExtData["channel"] = channel
        requestExtData["traceId"] = "f9b9ca5ccb944ceea5ddba468da93232"
        requestExtData["sessionId"] = "c713e257adfe452f8b9197912724fb77"
        return requestExtData.toJSONString()
    }
}
