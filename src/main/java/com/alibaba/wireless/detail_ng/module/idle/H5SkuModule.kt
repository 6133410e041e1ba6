/*
 * Pre-renders an H5 SKU or quick-order page for the current offer and tears it down when the page
 * is destroyed. getQuickOrderInfo reads globalData from the detail data and returns an enable flag
 * and a URL, and setupRenderUrl appends fixed query parameters to that URL. runInPageInteractive
 * and runInResume both go through refresh, which skips the offer stored in
 * mLastPreRenderedOfferId; the shared callback sets that field after a successful start.
 * runInDestroy releases the pre-render, clears the cached SKU info and destroys the shared web
 * view.
 */
package com.alibaba.wireless.detail_ng.module.idle

import android.text.TextUtils
import android.view.ViewGroup

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.service.impl.H5PreRenderServiceImpl
import com.alibaba.wireless.detail_ng.utils.ODUrlUtils
import com.alibaba.wireless.detail_ng.utils.sku.SkuInfoCache
import com.alibaba.wireless.jarvan4.velo.Velo

class H5SkuModule constructor(context: DetailContext) : EmptyModule(context) {
    companion object {
        const val TAG = "H5SkuModule"
    }

    private var mRenderUrl: String? = null
    private var isQuickOrder = false

    internal var mLastPreRenderedOfferId: String? = null

    /**
     * Created once and passed to every startPreRender call. It records the offerId only on
     * success, so after a failed start the old id stays and the next refresh tries again.
     */
    private val mStartCallback: H5PreRenderServiceImpl.StartResultCallback by lazy {
        object : H5PreRenderServiceImpl.StartResultCallback {
            override fun onResult(preRenderSuccess: Boolean, renderUrl: String?) {
                if (preRenderSuccess) {
                    mLastPreRenderedOfferId = ODUrlUtils.getQueryParam(renderUrl, "offerId")
                }
            }
        }
    }
    private val mPreRenderService: H5PreRenderServiceImpl by lazy(LazyThreadSafetyMode.NONE) {
        H5PreRenderServiceImpl()
    }

    /** 仅在网络数据最后一个返回后执行 boost */
    override fun runInNetDataFinish() {
        super.runInNetDataFinish()
        // The boost runs only when globalData has an h5CommonSkuUrl. It is posted to a background
        // thread.
        detailContext.detailData?.getJSONObject("globalData")?.getString("h5CommonSkuUrl")?.let { Url ->
            //boost
            AliThreadPool.runInBackground {
                Velo.boost("h5SkuOpt", JSONObject())
            }
        }
    }

    override fun runInPageInteractive() {
        mRenderUrl = null
        val pair = getQuickOrderInfo()
        isQuickOrder = pair.first ?: false
        mRenderUrl = pair.second

        if (!TextUtils.isEmpty(mRenderUrl) && isQuickOrder) {
            mRenderUrl = setupRenderUrl(mRenderUrl!!)
            val refresh = refresh()
            // If refresh declined, for example because this offer was already pre-rendered,
            // pre-rendering still starts here with the URL built above, as long as an activity
            // exists.
            if (!refresh && detailContext.mActivity != null) {
                mPreRenderService.startPreRender(detailContext.mActivity!!, mRenderUrl!!, mStartCallback)
            }
        }
    }

    override fun runInResume() {
        // getQuickOrderInfo reads detailData, so refreshing before all network data has arrived
        // could use partial globalData.
        if (detailContext.isNetDataAllArrived) {
            refresh()
        }
    }

    fun refresh(): Boolean {
        val pair = getQuickOrderInfo()
        val enableRQO = pair.first ?: false
        val renderUrl = pair.second

        // Example: mLastPreRenderedOfferId "123" and offerId "123" logs and returns false. If
        // offerId becomes "456", it starts a new pre-render and returns true.
        if (mLastPreRenderedOfferId != detailContext.offerId && !TextUtils.isEmpty(renderUrl) && enableRQO && detailContext.mActivity != null) {
            val h5Url = setupRenderUrl(renderUrl!!)
            mPreRenderService.startPreRender(detailContext.mActivity!!, h5Url, mStartCallback)
            return true
        }
        Log.d(TAG, "PreRenderManager: 相同offer不刷新.")
        return false
    }

    override fun runInDestroy() {
        // Prefers the URL from the current globalData, which has no appended parameters. It falls
        // back to mRenderUrl, which setupRenderUrl already extended.
        val destroyRenderUrl = getQuickOrderInfo().second ?: mRenderUrl
        mPreRenderService.release(destroyRenderUrl)
        SkuInfoCache.getInstance().clearSkuInfo(detailContext.offerId)
        (detailContext.h5SkuWebView?.parent as? ViewGroup)?.removeView(detailContext.h5SkuWebView)
        detailContext.h5SkuWebView?.destroy()
        detailContext.h5SkuWebView = null
    }

    private fun setupRenderUrl(h5Url: String): String {
        var resultUrl = h5Url

        val params = mutableMapOf(
            "wh_preView" to "1",
            "scene" to "nativeOD",
            "spm" to "a262eq.8239380.bottombar/h5quickorder.1")
        // When appendQuery returns null, the original URL is used unchanged.
        ODUrlUtils.appendQuery(h5Url, params)?.let {
            resultUrl = it
        }

        return resultUrl
    }

    private fun getQuickOrderInfo(): Pair<Boolean, String?> {
        val globalData = detailContext.detailData?.getJSONObject("globalData")
        if (globalData == null || globalData.isEmpty()) {
            return Pair(false, null)
        }
        // Example: h5SkuPreRender true with h5CommonSkuUrl "u" gives (true, "u"). With
        // h5SkuPreRender true but an empty URL, it falls back to the isQuickOrder/quickOrderLink
        // pair.
        return if (globalData.getBooleanValue("h5SkuPreRender") && !TextUtils.isEmpty(globalData.getString("h5CommonSkuUrl"))) {
            Pair(globalData.getBooleanValue("h5SkuPreRender"), globalData.getString("h5CommonSkuUrl"))
        } else {
            Pair(globalData.getBooleanValue("isQuickOrder"), globalData.getString("quickOrderLink"))
        }
    }
}
