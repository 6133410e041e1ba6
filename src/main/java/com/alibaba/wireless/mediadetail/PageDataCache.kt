package com.alibaba.wireless.mediadetail

import android.util.LruCache
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData
import mtopsdk.mtop.domain.MtopResponse

/**
 * The legacy detail page's data of the offers shown lately, by offer id: the detail model the page
 * was built from and the gateway answer it came in. The page's parts (bottom bar, image pages, SKU
 * panel) read the offer from here; a page opened again uses it before the network answers.
 * Lookups answer null for an offer not held.
 */
object PageDataCache {
    private const val MAX_PAGES = 6

    private val pages = LruCache<String, DXOfferDetailData>(MAX_PAGES)
    private val responses = LruCache<String, MtopResponse>(MAX_PAGES)

    @JvmStatic
    fun getInstance(): PageDataCache = this

    fun addPageDetail(offerId: String?, data: DXOfferDetailData?) {
        if (offerId != null && data != null) {
            pages.put(offerId, data)
        }
    }

    fun addResponse(offerId: String?, response: MtopResponse?) {
        if (offerId != null && response != null) {
            responses.put(offerId, response)
        }
    }

    fun getPageData(offerId: String?) = pages.get(offerId ?: "")

    fun getResponse(offerId: String?) = responses.get(offerId ?: "")

    /** The cached detail as JSON (what the SKU panel is given), or null. */
    fun getOfferJson(offerId: String?): JSONObject? = getPageData(offerId)?.let { JSON.toJSON(it) as? JSONObject }

    /** A page can be shown from the cache: its detail with the layout it renders is held. */
    fun hasValidDataCache(offerId: String?): Boolean = getPageData(offerId)?.layoutProtocolObject != null
}
