/*
 * Builds and updates the product-detail content list and bottom float bar from a Cyber Protocol,
 * with a local prerender before network data arrives. runInNav registers two native components,
 * picks a preload protocol (full cached page data, a cached first image, or a placeholder) and
 * stores a new CyberContext on detailContext. runInCreate then creates the list, publishes it on
 * detailContext and renders the preload protocol into it. Network chunks and the finish callback
 * rebuild the protocol from detailContext.detailData and update the same "od_content" container,
 * and the finish callback also renders "od_float". All steps share state through detailContext, so
 * runInCreate depends on runInNav having set cyberContext.
 */
package com.alibaba.wireless.detail_ng.module.nav

import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.component.NativeComponentManager
import com.alibaba.wireless.cyber.v2.container.ContainerRenderer
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.detail_ng.Constant
import com.alibaba.wireless.detail_ng.InitTask
import com.alibaba.wireless.detail_ng.components.bigimage.ODBannerArea
import com.alibaba.wireless.detail_ng.components.navbar.ODNavIcon
import com.alibaba.wireless.detail_ng.components.nestedview.LRecyclerView
import com.alibaba.wireless.detail_ng.components.nestedview.OffsetLinearLayoutManager
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.cyber.ODDiffUtil
import com.alibaba.wireless.detail_ng.event.FloatBottomBarShowEvent
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils
import com.alibaba.wireless.detail_ng.utils.ODUtils
import com.alibaba.wireless.detail_ng.utils.cache.PageDataCache
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.Handler_
import com.taobao.phenix.request.SchemeInfo
import de.greenrobot.event.EventBus

class CyberRenderModule(detailContext: DetailContext) : EmptyModule(detailContext) {
    /**
     * Created in runInCreate and also published as detailContext.mRecyclerView; null before that.
     */
    var mRecyclerView: LRecyclerView? = null

    override fun runInNav() {
        preRenderCyber()
    }

    override fun runInCreate() {
        mRecyclerView = LRecyclerView("od_content", detailContext.mActivity, detailContext.cyberContext)
        mRecyclerView?.layoutManager = OffsetLinearLayoutManager(detailContext.mActivity)
        mRecyclerView?.itemAnimator = null
        mRecyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
        mRecyclerView?.setHasFixedSize(true)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mRecyclerView?.layoutParams = lp
        detailContext.mRecyclerView = mRecyclerView
        // Runs after the list is on detailContext, which the "od_content" renderer may read
        // through the shared context.
        firstRenderCyber()
        InitTask.init()
    }

    override fun runInNetDataReceive(data: JSONObject) {
        // When the preload came from complete cached data, partial chunks are skipped and only
        // runInNetDataFinish refreshes the view.
        if (detailContext.mActivity != null && !detailContext.hasCompleteData) {
            if (data.getJSONObject("data") == null) {
                return
            }
            // Chunks tagged ASYNC_DATA are not rendered here; every other chunk that carries a
            // "data" object triggers a full update.
            if ("ASYNC_DATA" != data.getString("chunkType")) {
                updateView()
            }
        }
    }

    override fun runInNetDataFinish() {
        updateView()
        updateBottomFloatView()
    }

    private fun updateBottomFloatView() {
        val detailData = detailContext.detailData ?: return
        val protocol = detailData.getObject("protocol", Protocol::class.java) ?: return
        // If no context exists, a fresh one is built and used only for this render, never stored
        // on detailContext.
        val cyberContext = detailContext.cyberContext ?: CyberContext(Constant.OFFER_DETAIL_BIZ)
        cyberContext.protocol = protocol
        val containerType = protocol.structure?.get("od_float")?.type
        if (containerType != null) {
            val renderer = ContainerRenderer.get(containerType, Constant.OFFER_DETAIL_BIZ)
            val result = renderer?.buildAndRender("od_float", detailContext.mActivity!!, cyberContext)
            if (result != null && result.state == ViewResultState.SUCCESS) {
                // The view is attached in a posted task, so it lands on the handler's thread after
                // this method returns.
                Handler_.getInstance().post {
                    val layout = detailContext.mActivity?.findViewById<View>(R.id.bottom_float_area) as FrameLayout?
                    if (layout != null) {
                        layout.visibility = View.VISIBLE
                        layout.addView(result.view)
                        // The listener removes itself on the first layout pass, so the height is
                        // recorded and FloatBottomBarShowEvent posted once per attach.
                        layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                // measuredHeight is read after layout so it reflects the float
                                // bar's real size rather than zero.
                                detailContext.bottomFloatViewHeight = layout.measuredHeight
                                EventBus.getDefault().post(FloatBottomBarShowEvent())
                            }
                        })
                    }
                }
            }
        }
    }

    private fun updateView() {
        val now = System.currentTimeMillis()
        val detailData = detailContext.detailData ?: return
        val protocol = detailData.getObject("protocol", Protocol::class.java) ?: return
        val cyberContext = detailContext.cyberContext ?: CyberContext(Constant.OFFER_DETAIL_BIZ)
        cyberContext.protocol = protocol
        val containerType = protocol.structure?.get("od_content")?.type
        if (containerType != null) {
            val renderer = ContainerRenderer.get(containerType, Constant.OFFER_DETAIL_BIZ)
            // update, not buildAndRender, is used here because firstRenderCyber already built
            // "od_content"; a missing renderer or non-SUCCESS result leaves the view unchanged.
            val result = renderer?.update("od_content", detailContext.mActivity!!, cyberContext)
            if (result != null && result.state == ViewResultState.SUCCESS) {
                // Only successful updates are timed; "dxRender" accumulates durations while
                // "lastDxRender" holds the latest completion time.
                val duration = System.currentTimeMillis() - now
                PerformanceUtils.appendDurationPerformanceStageValue(PerformanceTokenUtil.getToken(), "dxRender", duration)
                PerformanceUtils.appendAndPutPerformanceStageValue(PerformanceTokenUtil.getToken(), "lastDxRender", System.currentTimeMillis())
                // cyberRoot is always assigned on the main looper: directly when already there,
                // otherwise through a posted task.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    cyberContext.cyberRoot = result.view
                } else {
                    Handler_.getInstance().post { cyberContext.cyberRoot = result.view }
                }
            }
        }
    }

    private fun preRenderCyber() {
        // Registration happens before the CyberContext is created and prerendered, so both native
        // component types can be resolved during preRender.
        NativeComponentManager.register(Constant.OFFER_DETAIL_BIZ, "default", "detail_image_banner_area"
        ) { context, cyberContext -> ODBannerArea(context, cyberContext) }
        NativeComponentManager.register(Constant.OFFER_DETAIL_BIZ, "default", "detail_od_navicon_24v2"
        ) { context, cyberContext -> ODNavIcon(context, cyberContext) }
        val protocol = fetchPreloadData()
        detailContext.cyberContext = CyberContext(Constant.OFFER_DETAIL_BIZ, "default", protocol, null, ODDiffUtil())
        // Prerender is given the application context, as no activity view is required at this
        // stage.
        detailContext.cyberContext?.preRender?.preRender(AppUtil.getApplication())
    }

    private fun firstRenderCyber() {
        var cyberContext = detailContext.cyberContext
        cyberContext = cyberContext ?: CyberContext(Constant.OFFER_DETAIL_BIZ)
        // This is the preload protocol chosen by fetchPreloadData, not network data.
        val protocol = cyberContext.protocol
        val containerType = protocol?.structure?.get("od_content")?.type
        if (containerType != null) {
            val renderer = ContainerRenderer.get(containerType, Constant.OFFER_DETAIL_BIZ)
            val result = renderer?.buildAndRender("od_content", detailContext.mActivity!!, cyberContext)
            if (result != null && result.state == ViewResultState.SUCCESS) {
                cyberContext.cyberRoot = result.view
                Log.e("TAG", "runInNetDataArrive: ")
                // The controller is notified in a posted task only after a successful first
                // render, so a failed preload never signals a cache arrival.
                Handler_.getInstance().post { detailContext.detailController.onLocalCacheArrive() }
            }
        }
    }

    /**
     * Reads detailContext.offerId, so the offer id must already be set, as
     * HandleParamModule.runInNav does. Outcomes are recorded as hitLocalCache: 1 when cached page
     * data has a protocol, 2 when only a cached big image exists, 0 when the placeholder drawable
     * is used.
     */
    private fun fetchPreloadData(): Protocol {
        val detailData = PageDataCache.INSTANCE.getPageData(detailContext.offerId)
        if (detailData != null) {
            // Cached data is stored even when it lacks a protocol; in that case the method falls
            // through to the image path.
            detailContext.detailData = detailData
            val protocolJson = detailData.getJSONObject("protocol")
            if (protocolJson != null) {
                // Marking data complete makes runInNetDataReceive skip intermediate chunk renders.
                detailContext.hasCompleteData = true
                PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "hitLocalCache", 1)
                return JSON.parseObject(protocolJson.toJSONString(), Protocol::class.java)
            }
        }
        var url: String? = SchemeInfo.wrapRes(R.drawable.od_ng_big_image_placeholder)
        var isOss = false
        val firstImage = ODUtils.getCacheBigImage(detailContext.offerId)
        // The cache pair holds the image URL and an OSS flag; a pair with a null URL counts as a
        // miss.
        if (firstImage != null && firstImage.first != null) {
            url = firstImage.first
            isOss = firstImage.second
            PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "hitLocalCache", 2)
        } else {
            PerformanceUtils.putPerformanceStageValue(PerformanceTokenUtil.getToken(), "hitLocalCache", 0)
        }
        return detailContext.generatePrerenderProtocol(detailContext.offerId, url!!, isOss)
    }
}
