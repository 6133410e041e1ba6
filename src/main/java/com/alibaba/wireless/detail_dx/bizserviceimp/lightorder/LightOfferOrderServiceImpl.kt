/*
 * Prefetches light-customization order data for an offer into LightOrderDataCache and releases the
 * related H5 pre-render. execute resets its stored link and flag, then takes one of two paths:
 * when globalData sets newLightSkuOrder it sends an MTOP query whose listener caches the response;
 * otherwise it reads the link and light-offer flags from globalData and, if both are present,
 * fetches data through the Gateway and caches a non-empty model. refresh does nothing, and release
 * frees the pre-render for the link from globalData or, failing that, the link stored by execute.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp.lightorder

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.detail.Config
import com.alibaba.wireless.detail_dx.bizservice.IH5SkuService
import com.alibaba.wireless.detail_dx.gateway.Gateway
import com.alibaba.wireless.detail_dx.prerender.H5PreRenderService
import com.alibaba.wireless.detail_dx.prerender.H5PreRenderServiceImpl
import com.alibaba.wireless.detail_dx.util.ODJSONUtil
import com.alibaba.wireless.detail_dx.util.ODUrlUtils
import com.alibaba.wireless.mvvm.support.mtop.MtopApi
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse
import com.alibaba.wireless.net.NetRequest
import com.alibaba.wireless.net.NetService

class LightOfferOrderServiceImpl : IH5SkuService {
    companion object {
        const val TAG = "LightOfferOrderService"
    }

    private var mLinkUrl: String? = null
    private var mSupportLightOrder: Boolean = false
    internal var mLastPreRenderedOfferId: String? = null
    private val mStartCallback: H5PreRenderService.StartResultCallback by lazy {
        LightOfferStartResultCallback(this)
    }
    /**
     * Created on first use, which in this class is release.
     */
    private val mPreRenderService: H5PreRenderService by lazy { H5PreRenderServiceImpl() }

    override fun execute(offerId: String?, globalData: JSONObject?) {
        // Reset first so an early return leaves no link from a previous offer for release to fall
        // back on.
        mLinkUrl = null
        mSupportLightOrder = false
        // Both paths need offerId as request parameter and cache key.
        if (TextUtils.isEmpty(offerId) || ODJSONUtil.isEmpty(globalData)) {
            return
        }
        // 新架构，mtop请求获取
        if (globalData?.getBooleanValue("newLightSkuOrder") == true) {
            // This path returns without setting mLinkUrl or mSupportLightOrder, so they keep their
            // reset values.
            val mtopApi = MtopApi().apply {
                API_NAME = "mtop.1688.factory.custom.offer.query.service"
                VERSION = "1.0"
                this["offerId"] = offerId
            }
            // POJOResponse is the type LightOfferDataListener casts the result data to.
            val request: NetRequest = NetRequest(mtopApi, POJOResponse::class.java)

            val api: NetService = ServiceManager.get(
                NetService::class.java
            )
            // Asynchronous: execute returns before data arrives, and the listener is given offerId
            // so it caches under this request's key.
            api.asynConnect(request, LightOfferDataListener(offerId))
            return
        }
        // 老路径，cbu解析缓存
        val (LINK_URL, SUPPORT_LIGHT_ORDER) = getLightOrderInfo(globalData)
        mLinkUrl = LINK_URL
        mSupportLightOrder = SUPPORT_LIGHT_ORDER
        if (!TextUtils.isEmpty(mLinkUrl) && mSupportLightOrder) {
            // The non-null assertions hold because offerId passed the emptiness check above and
            // the link was just checked; the stored link gets offerId and skuFullScreen=true
            // appended.
            mLinkUrl = setupLinkUrl(mLinkUrl!!, offerId!!)
            setupGatewayBuilder(offerId)
                .onSuccess {
                    // The model is cached only when it is a non-empty JSONObject; the success log
                    // is written for any JSONObject model, empty or not.
                    val data = it?.model
                    if (data is JSONObject) {
                        if (!data.isEmpty()) {
                            LightOrderDataCache.putOrderData(offerId, data)
                        }
                        Log.d(TAG, "wirelessLightOfferService: success.")
                    }
                }
                .onFail { r ->
                    Log.e(
                        TAG,
                        "wirelessLightOfferService: 获取轻定制数据失败. ErrorCode=" + r?.errCode + ", ErrorDescription=" + r?.errDescription
                    )
                }
                .build()
                .send()
        }
    }

    /**
     * Always returns false with no side effects.
     */
    override fun refresh(offerId: String?, globalData: JSONObject?): Boolean {
        return false
    }

    override fun release(offerId: String?, globalData: JSONObject?) {
        val (url, isLightSkuOrder) = getLightOrderInfo(globalData)
        // A link from the current globalData wins over mLinkUrl. The flag always comes from
        // globalData, so an empty globalData never releases.
        val linkUrl = url ?: mLinkUrl
        // Release needs all four: a link, pre-rendering enabled in Config for the link's host and
        // path, a non-empty offerId and a light-offer flag.
        if (!TextUtils.isEmpty(linkUrl) && Config.isPreRenderEnabled(
                ODUrlUtils.getHostPath(
                    linkUrl
                )
            ) && !TextUtils.isEmpty(offerId)
            && isLightSkuOrder
        ) {
            mPreRenderService.release(linkUrl)
        }
    }

    /**
     * Example: offerSign {stockProcessingLightOffer:true} with stockProcessingInfo
     * {skuLinkUrl:"u"} gives ("u", true). A missing or empty offerSign or stockProcessingInfo
     * gives (null, false).
     */
    private fun getLightOrderInfo(globalData: JSONObject?): kotlin.Pair<String?, Boolean> {
        if (!ODJSONUtil.isNotEmpty(globalData)) {
            return Pair(null, false)
        }
        val offerSign = globalData!!.getJSONObject("offerSign")
        val skuInfo = globalData.getJSONObject("stockProcessingInfo")
        if (!ODJSONUtil.isNotEmpty(offerSign) || !ODJSONUtil.isNotEmpty(skuInfo)) {
            return Pair(null, false)
        }
        var isLightSkuOrder = false
        if (offerSign != null) {
            // The two flags are OR-ed, so either one marks the offer; missing keys read as false.
            isLightSkuOrder = isLightSkuOrder or offerSign.getBooleanValue("stockReserveLightOffer")
            isLightSkuOrder = isLightSkuOrder or offerSign.getBooleanValue("stockProcessingLightOffer")
        }
        // The link can still be null when skuLinkUrl is absent, even if a flag is true.
        val linkUrl = skuInfo?.getString("skuLinkUrl")
        return Pair(linkUrl, isLightSkuOrder)
    }

    private fun setupLinkUrl(url: String, offerId: String): String {
        // If appendQuery returns null, the link is kept without the extra parameters.
        return ODUrlUtils.appendQuery(url, mutableMapOf(Pair("offerId", offerId), Pair("skuFullScreen", "true")))
                ?: url
    }

    /**
     * Builds but does not send the request, with offerId as its only parameter; execute attaches
     * callbacks before build and send.
     */
    private fun setupGatewayBuilder(offerId: String): Gateway.Builder<MtopResponseData> {
        val params = JSONObject()
        params["offerId"] = offerId
        return Gateway.Builder<MtopResponseData>().fcGroup("cbu-offer")
            .fcName("mini-od-cse")
            .serviceName("wirelessLightOfferService")
            .params(params)
            .response(MtopResponseData::class.java)
    }

}
