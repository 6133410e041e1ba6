/*
 * Listens for WindVane events while the detail page is alive and reacts to H5 bridge custom events
 * of type 3005, whose first argument carries a JSON payload with an "event" field. runInCreate
 * registers the listener and runInDestroy removes it, so events are only seen between those two
 * calls. An add-to-cart event marks the context and later posts a cart-count refresh. An address
 * event copies the new address into the context's extra request parameters and refreshes the page.
 * A reload event just refreshes the page, and only this case reports the event as handled.
 */
package com.alibaba.wireless.detail_ng.module.netdata

import android.taobao.windvane.service.WVEventListener
import android.taobao.windvane.service.WVEventResult
import android.taobao.windvane.service.WVEventService
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.event.RefreshCartNumEvent
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.util.Handler_

class H5EventModule(context: DetailContext) : EmptyModule(context) {
    /**
     * Every event the listener does not explicitly claim ends in WVEventResult(false), including
     * add-cart and address events, so only "reloadDetailPage" returns true.
     */
    private val eventListener: WVEventListener = WVEventListener { type, event, objects ->
        //处理h5Bridge的自定义事件 3005
        if (type == 3005 && objects != null && objects.size != 0) {
            val eventJsonString = objects[0]
            if (eventJsonString != null) {
                val eventJson = JSON.parseObject(eventJsonString.toString())
                val eventType = eventJson.getString("event")
                //商品加入购物车成功，刷新购物车数量
                if ("finishAddCartEvent" == eventType) {
                    //加入购物车标记
                    detailContext.hasAddCart = true
                    // hasAddCart is set at once, but the cart refresh runs 800 ms later on
                    // Handler_. It walks param.data.receiveData.itemId and posts
                    // RefreshCartNumEvent only if the activity still exists, is not finishing, and
                    // the item id equals this page's offerId. Events for another offer id never
                    // refresh the count.
                    Handler_.getInstance().postDelayed({
                        val param = eventJson.getJSONObject("param")
                        val data = param?.getJSONObject("data")
                        val receiveData = data?.getJSONObject("receiveData")
                        val itemId = receiveData?.getString("itemId")
                        val activity = detailContext.mActivity
                        if (activity != null && !activity.isFinishing && receiveData != null && itemId == detailContext.offerId) {
                            detailContext.eventBus.post(RefreshCartNumEvent())
                        }
                    }, 800)
                } else if ("receiveAddress" == eventType) {
                    //收货地址变化刷新
                    val param = eventJson.getJSONObject("param")
                    // Address fields come from param.data when it exists, otherwise straight from
                    // param. For example, {"param":{"addressCode":"x"}} gives addressCode "x".
                    val addressData = param?.getJSONObject("data") ?: eventJson.getJSONObject("param")

                    val addressCode = addressData?.getString("addressCode")
                    val addressCodeText = addressData?.getString("addressCodeText")
                    val countryCode = addressData?.getString("countryCode")
                    val receiveAddressId = addressData?.getString("id")
                    val refreshPage = addressData?.getBoolean("refreshPage")
                    // addressCode and addressCodeText are always written, even as null, replacing
                    // earlier values. id and countryCode keep their earlier values when the
                    // payload lacks them.
                    detailContext.extRequestParams["addressCode"] = addressCode
                    detailContext.extRequestParams["addressCodeText"] = addressCodeText
                    if (receiveAddressId != null) {
                        detailContext.extRequestParams["receiveAddressId"] = receiveAddressId
                    }
                    if (countryCode != null) {
                        detailContext.extRequestParams["countryCode"] = countryCode
                    }

                    // refreshPage true dismisses the light-off dialog before a full refresh. Any
                    // other value, including a missing one, sets onlyRefreshDelivery, so
                    // ProcessDataModule only replaces the delivery component's data on the
                    // following refresh.
                    if (refreshPage == true) {
                        detailContext.lightOffDialog?.dismiss()
                    } else {
                        detailContext.onlyRefreshDelivery = true
                    }
                    detailContext.detailController.refresh()
                } else if ("reloadDetailPage" == eventType) {
                    //刷新详情页
                    detailContext.detailController.refresh()
                    return@WVEventListener WVEventResult(true)
                }
            }
        }
        WVEventResult(false)
    }

    override fun runInCreate() {
        WVEventService.getInstance().addEventListener(eventListener)
        sendRefreshGuessEvent()
    }

    override fun runInDestroy() {
        WVEventService.getInstance().removeEventListener(eventListener)
    }

    private fun sendRefreshGuessEvent() {
        val appearParams = JSONObject()
        appearParams["offerId"] = detailContext.offerId
        appearParams["spm-cnt"] = "a262eq.8239380.0.0"
    }
}
