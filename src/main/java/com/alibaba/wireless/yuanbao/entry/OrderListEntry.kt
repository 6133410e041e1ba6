/*
 * Shows a floating AI entry on the order-list (scene "cart") screen inside a `RelativeLayout`, and
 * passes comparison settings to an optional `OrderOfferComparesView`. `requestOrderListMtop`
 * records the layout variant, then `requestMtop` clears any old entry and queries the entrance
 * API. The response data is stored in `componentConfig` and fed to the compare view whether or not
 * the entry is shown. Depending on `show` and `EntryManager.AI_CLOSE_CONFIG`, the entry is added
 * and bot data prefetched, or the entry is removed. Each outcome is reported through
 * `OnAIShowListener`, and drags are forwarded through `OnAIMoveListener`.
 */
package com.alibaba.wireless.yuanbao.entry

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.NetService
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.ut.session.SessionTrackManager
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.yuanbao.core.AIYuanbaoPrefetch
import com.alibaba.wireless.yuanbao.view.OrderOfferComparesView

class OrderListEntry(var context: Context, val orderCompareView: OrderOfferComparesView?, val mListener: OnAIShowListener?, private val moveListener: OnAIMoveListener?) {
    val scene: String = "cart"
    /**
     * Stays null until `requestOrderListMtop` runs, and a null value places the entry with the 110
     * dp margin in `showFloatIcon`.
     */
    private var useNewCyber: Boolean? = null
    /**
     * Holds the last successful response's data as JSON and is replaced on every response,
     * including ones with `show` false.
     */
    var componentConfig: JSONObject? = null

    var offerId:String? = null

    /**
     * 请求接口，拿到icon和URL
     */
    fun requestOrderListMtop(rootView: RelativeLayout, useNewCyber: Boolean) {
        // Must be stored before the request, since `showFloatIcon` reads it later to choose the
        // bottom margin.
        this.useNewCyber = useNewCyber
        AliThreadPool.instance()

        requestMtop(rootView)
    }

    private fun requestMtop(rootView: RelativeLayout) {
        // When the close switch is on, no request is made and any existing entry is left as it is.
        if (EntryManager.AI_CLOSE_CONFIG)return
        val tempView = rootView.findViewById<View>(R.id.yuanbao_entry_float_view_id)
        if (tempView != null && tempView is EntryFloatView) {
            tempView.closeBannerNow()
            rootView.removeView(tempView)
        }
        val mtopApi = MtopApi()
        mtopApi.API_NAME = "mtop.alibaba.cbu.ai.native.entrance.query"
        mtopApi.VERSION = "1.0"
        mtopApi["scene"] = scene

        val bizParamMap = JSONObject()
        bizParamMap["cbu_session_stack"] = SessionTrackManager.getInstance().activityFullListInfo
        mtopApi["bizParamMap"] = bizParamMap.toJSONString()

        val request = NetRequest(mtopApi, MtopResponseData::class.java)
        request.setMethodPost(true)
        val netService = ServiceManager.get(NetService::class.java) as NetService
        netService.asynConnect(request, object : NetDataListener {
            override fun onDataArrive(dataResult: NetResult) {
                if (dataResult.isSuccess && dataResult.data != null) {
                    try {
                        val responseData = dataResult.data as MtopResponseData
                        // The cast assumes the response data is a map, and any mismatch is caught
                        // by the outer catch, which aborts the rest of the handling.
                        val showValue = (responseData.data as HashMap<*, *>).get("show")
                        //尝试获取PK cell的配置
                        val data = JSON.parseObject(JSON.toJSONString((responseData.data)))
                        if(data != null) {
                            componentConfig = data
                            if(data.containsKey("dynamicEntrance")) {
                                val dynamicEntrance = data.getJSONObject("dynamicEntrance")
                                dynamicEntrance?.run {
                                    if(dynamicEntrance.containsKey("trackInfo")) {
                                        // Tracking info for the compare view is read only from a
                                        // "dynamicEntrance" object that contains a "trackInfo"
                                        // key.
                                        val trackInfoDo = dynamicEntrance.getObject("trackInfo", TrackInfoDo::class.java)
                                        orderCompareView?.setTrackInfo(trackInfoDo)
                                    }
                                }
                            }
                            val compareLinkUrl = data.getString("offerPkAiLinkUrl")
                            // The compare URL is set only when present, so an earlier URL is kept
                            // when this response lacks one.
                            compareLinkUrl?.run {
                                orderCompareView?.setCompareUrl(this)
                            }
                        }

                        // The close switch is checked again because it may have changed while the
                        // request was in flight.
                        if (showValue is Boolean && showValue && !EntryManager.AI_CLOSE_CONFIG) {
                            Handler_.getInstance().post {
                                // Reads `componentConfig` when the posted block runs, not when it
                                // was posted, so a newer response stored in between is the one
                                // displayed.
                                val allConfig = componentConfig
                                allConfig?.let {
                                    showFloatIcon(rootView, allConfig) //显示悬浮AI入口
                                }
                                // Reports true even when `showFloatIcon` returned early for lack
                                // of a "default" key.
                                mListener?.onAIShow(true)

                                //预取指令
                                val mtopParm = JSONObject()
                                mtopParm["scene"] = scene
                                mtopParm["botInstanceCode"] = (responseData.data as HashMap<*, *>).get("botInstanceCode")
                                mtopParm["botContentId"] = (responseData.data as HashMap<*, *>).get("botContentId")
                                mtopParm["botInstanceParam"] = (responseData.data as HashMap<*, *>).get("botInstanceParam")
                                AIYuanbaoPrefetch.prefetch(mtopParm)
                            }
                        } else {
                            // Unlike the show branch, removal and the false callback run directly
                            // in the network callback rather than being posted.
                            removeFloatView(rootView)
                            mListener?.onAIShow(false)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onProgress(type: String, current: Int, max: Int) {}
        })
    }

    private fun showFloatIcon(rootView: RelativeLayout, allConfig: JSONObject) {
        // Without a "default" entry no icon is shown, because its `linkUrl` supplies the view's
        // default URL.
        if (!allConfig.containsKey("default")) return
        //如果已经存在AI入口了，需要先移除
        val tempView = rootView.findViewById<View>(R.id.yuanbao_entry_float_view_id)
        if (tempView != null && tempView is EntryFloatView) {
            tempView.closeBannerNow()
            rootView.removeView(tempView)
        }

        val entryFloatView = EntryFloatView(rootView.context)
        entryFloatView.defaultUrl = allConfig.getJSONObject("default").getString("linkUrl")
        entryFloatView.config = allConfig
        entryFloatView.setClickName("orderlist_ai_entry_click")
        entryFloatView.id = R.id.yuanbao_entry_float_view_id
        val layoutParams = RelativeLayout.LayoutParams(
            DisplayUtil.dipToPixel(76f),
            DisplayUtil.dipToPixel(76f)
        )

        // Both margins hold the 76 dp button above the bottom edge. At density 3, the
        // `useNewCyber` layout lifts it 510 px and the other layout 330 px.
        if(useNewCyber == true) {
            layoutParams.bottomMargin = DisplayUtil.dipToPixel(170f)
        } else {
            layoutParams.bottomMargin = DisplayUtil.dipToPixel(110f)
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rootView.addView(entryFloatView, layoutParams)
        entryFloatView.setScene(scene)
        entryFloatView.setFlotDataV2()
        // Drag coordinates are passed on with the view itself, so the listener can react to where
        // the entry is being moved.
        entryFloatView.setActionCoordinateListener { moveY, moveType ->
            moveListener?.onAIMove(moveY, moveType, entryFloatView)
        }
        entryFloatView.setActionUpListener(object : EntryFloatView.IActionListener {
            override fun onActionMove(event: MotionEvent) {
                //手指触碰时，banner需要收起
                entryFloatView.closeBanner()
            }

            // AI点击事件
            override fun onActionUp(event: MotionEvent): Boolean {
               return false
            }
        })
    }

    /**
     * Closes the banner immediately before detaching, and does nothing when no entry view is
     * present.
     */
    fun removeFloatView(rootView: RelativeLayout) {
        //如果已经存在AI入口了，需要先移除
        val tempView = rootView.findViewById<View>(R.id.yuanbao_entry_float_view_id)
        if (tempView != null && tempView is EntryFloatView) {
            tempView.closeBannerNow()
            rootView.removeView(tempView)
        }
    }

    fun setCompareJsonData(compareJSONObject: JSONObject?) {
        try {
            // Input without a "fields" key is ignored. If "fields" is present but null, both
            // values fall back to empty strings and are still passed on.
            if(compareJSONObject != null && compareJSONObject.containsKey("fields")) {
                val fields = compareJSONObject.getJSONObject("fields")
                //动态化offerId
                val offerId:String? = if(fields != null && fields.containsKey("offerId")) "${fields["offerId"]}" else ""
                //动态化offerId对应图片URL
                val offerImage:String? = if(fields!= null && fields.containsKey("pic")) "${fields["pic"]}" else ""
                //PK比价列表
                orderCompareView?.setCompareData(offerId, offerImage)
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives true after a positive `show` answer and false when the entry is hidden or closed by
     * config.
     */
    interface OnAIShowListener {
        //是否AI入口已展示
        fun onAIShow(showAi: Boolean?)
    }
    /**
     * Called for each drag update the entry reports, with its vertical position and move type.
     */
    interface OnAIMoveListener {
        //悬浮窗被拖动时
        fun onAIMove(moveY: Float, moveType: String, entryView: EntryFloatView)
    }
}
