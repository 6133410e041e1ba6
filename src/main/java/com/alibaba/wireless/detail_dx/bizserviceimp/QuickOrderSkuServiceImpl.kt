/*
 * Starts and releases an H5 pre-render of the quick-order page for an offer, driven by a flag and
 * a link in the page's global data. execute reads the flag and link, adds preview query parameters
 * to the link and tries refresh first; only if refresh declines does execute start the pre-render
 * itself, so one pre-render is started per execute call once both are present. The start callback
 * writes the pre-rendered URL's offerId into mLastPreRenderedOfferId, which refresh compares
 * against. release frees the pre-render for the current link, or the last URL stored by execute.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.detail_dx.bizservice.IH5SkuService
import com.alibaba.wireless.detail_dx.prerender.H5PreRenderService
import com.alibaba.wireless.detail_dx.prerender.H5PreRenderServiceImpl
import com.alibaba.wireless.detail_dx.util.ODJSONUtil
import com.alibaba.wireless.detail_dx.util.ODUrlUtils

class QuickOrderSkuServiceImpl : IH5SkuService {
    companion object {
        const val TAG = "QuickOrderSkuService"
    }

    private var mRenderUrl: String? = null
    private var isQuickOrder: Boolean = false
    /**
     * Written by QuickOrderStartResultCallback after a successful start; refresh treats a match
     * with the incoming offerId as already pre-rendered.
     */
    internal var mLastPreRenderedOfferId: String? = null

    private val mStartCallback: H5PreRenderService.StartResultCallback by lazy { QuickOrderStartResultCallback(this) }
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must not race across threads.
     */
    private val mPreRenderService: H5PreRenderService by lazy(LazyThreadSafetyMode.NONE) { H5PreRenderServiceImpl() }

    override fun execute(offerId: String?, globalData: JSONObject?) {
        // Cleared first so an early return leaves no stale URL for release to fall back on.
        mRenderUrl = null
        if (ODJSONUtil.isEmpty(globalData)) {
            return
        }
        val (IS_QUICK_ORDER, QUICK_ORDER_LINK_URL) = getQuickOrderInfo(globalData)
        isQuickOrder = IS_QUICK_ORDER ?: false
        mRenderUrl = QUICK_ORDER_LINK_URL
        if (!TextUtils.isEmpty(mRenderUrl) && isQuickOrder) {
            mRenderUrl = setupRenderUrl(mRenderUrl!!)
            // Both calls read the same globalData, so refresh can only decline here when offerId
            // equals mLastPreRenderedOfferId; execute then starts the pre-render anyway with the
            // URL it built.
            if (!refresh(offerId, globalData)) {
                mPreRenderService.startPreRender(mRenderUrl!!, mStartCallback)
            }
        }
    }

    override fun refresh(offerId: String?, globalData: JSONObject?): Boolean {
        val (IS_QUICK_ORDER, QUICK_ORDER_LINK_URL) = getQuickOrderInfo(globalData)
        if (mLastPreRenderedOfferId != offerId && !TextUtils.isEmpty(QUICK_ORDER_LINK_URL)
            && IS_QUICK_ORDER == true
        ) {
            // refresh builds its URL from globalData rather than mRenderUrl, so it also works when
            // called without a prior execute.
            val url = setupRenderUrl(QUICK_ORDER_LINK_URL!!)
            mPreRenderService.startPreRender(url, mStartCallback)
            return true
        } else {
            Log.d(TAG, "PreRenderManager: 相同offer不刷新.")
        }
        return false
    }

    override fun release(offerId: String?, globalData: JSONObject?) {
        val info = getQuickOrderInfo(globalData)
        var url = info.second
        // The link is null when globalData is empty or lacks it; the fallback mRenderUrl may
        // itself be null after an execute that returned early.
        if (url == null) {
            url = mRenderUrl
        }
        mPreRenderService.release(url)
    }

    private fun setupRenderUrl(url: String): String {
        // If appendQuery returns null, the link is used without the preview parameters.
        return ODUrlUtils.appendQuery(
            url, mutableMapOf(
                Pair("wh_preView", "1"),
                Pair("scene", "nativeOD"),
                Pair(
                    "spm",
                    "a262eq.8239380.bottombar/h5quickorder.1"
                )
            )
        ) ?: url
    }

    /**
     * Example: {h5SkuPreRender:true, h5CommonSkuUrl:"u"} gives (true, "u"); {h5SkuPreRender:true}
     * without h5CommonSkuUrl falls through and reads isQuickOrder and quickOrderLink instead.
     * Missing boolean keys read as false.
     */
    private fun getQuickOrderInfo(globalData: JSONObject?): kotlin.Pair<Boolean?, String?> {
        if (globalData == null || globalData.isEmpty()) {
            return Pair(false, null)
        }
        return if (globalData.getBooleanValue("h5SkuPreRender")
            && !TextUtils.isEmpty(globalData.getString("h5CommonSkuUrl"))
        ) {
            Pair(
                globalData.getBooleanValue("h5SkuPreRender"),
                globalData.getString("h5CommonSkuUrl")
            )
        } else {
            val isQuickOrder = globalData.getBooleanValue("isQuickOrder")
            val quickOrderLinkUrl = globalData.getString("quickOrderLink")
            Pair(isQuickOrder, quickOrderLinkUrl)
        }
    }
}
