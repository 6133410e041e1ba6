/*
 * Keeps page-view tracking properties for the offer detail page up to date in DataTrack. On create
 * it gathers the launch query parameters that carry the `_p_utentry_` prefix and sets them as one
 * URL-encoded JSON property. When the network data arrives it registers the full SPM with
 * SpmDataCenter and then pushes the page properties. It pushes them again on every resume. The
 * properties drawn from the detail data are applied in a fixed order: exposeArgs, then the
 * abTestInfo block, then pvArgs.
 */
package com.alibaba.wireless.detail_ng.module.netdata

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.ut.spm.SpmDataCenter
import java.net.URLEncoder
import java.util.LinkedHashMap

/**
 * 页面 PV
 */
class UTModule(context: DetailContext) : EmptyModule(context) {

    override fun runInCreate() {
        // Entry args depend only on the launch query, so they are set once at creation, before any
        // net data exists.
        initUTEntryArgs()
    }

    override fun runInNetDataFinish() {
        val fullSpm = detailContext.fullSpm
        // The SPM is registered only when the context holds a non-empty value.
        if (!TextUtils.isEmpty(fullSpm)) {
            SpmDataCenter.getInstance().addSpm("Page_OfferDetail", fullSpm, "custom", "page")
        }
        // This runs after the net data so that the properties taken from detailData are present.
        trackPV()
    }

    override fun runInResume() {
        // Each resume re-applies every property; before the net data arrives, each detailData
        // lookup chain ends in null, so those blocks are skipped.
        trackPV()
    }

    /**
     * Sets the page name and the fixed properties first, then copies whatever key/value pairs the
     * detail response supplies, converting each value to a string.
     */
    private fun trackPV() {
        val activity = detailContext.mActivity
        DataTrack.getInstance().updatePageName(activity, "OfferDetail")
        DataTrack.getInstance().updatePageProperty(activity, "item_id", detailContext.offerId)
        DataTrack.getInstance().updatePageProperty(activity, "offerId", detailContext.offerId)
        DataTrack.getInstance().updatePageProperty(activity, "url", detailContext.currentDetailUri.toString())
        DataTrack.getInstance().updatePageProperty(activity, "sk", detailContext.sk)
        DataTrack.getInstance().updatePageProperty(activity, "detail_version", "detail_ng")
        DataTrack.getInstance().updatePageProperty(activity, "isInsideDetail", detailContext.isInside.toString())

        val queryKeyword = if (activity != null && activity.intent != null)
            activity.intent.getStringExtra("se_keyword")
        else
            null
        // The search keyword is added only when the launching intent carries a non-empty
        // se_keyword extra.
        if (!TextUtils.isEmpty(queryKeyword)) {
            DataTrack.getInstance().updatePageProperty(activity, "se_keyword", activity?.intent?.getStringExtra("se_keyword"))
        }

        // 由详情接口给出的pvargs
        val args = detailContext.detailData?.getJSONObject("globalData")?.getJSONObject("exposeInfo")?.getJSONObject("exposeArgs")
        if (args != null) {
            for (key in args.keys) {
                DataTrack.getInstance().updatePageProperty(activity, key, args.getString(key))
            }
        }
        // abtest 实验的数据
        val abTestInfo = detailContext.detailData?.getJSONObject("globalData")?.getJSONObject("abTestInfo")
        if (abTestInfo != null) {
            // The whole abTestInfo object is stored as JSON text under one key, and its
            // pvTrackInfo entries are also set one by one.
            DataTrack.getInstance().updatePageProperty(activity, "abTestInfo", abTestInfo.toString())
            val track = abTestInfo.getJSONObject("pvTrackInfo")
            // An empty pvTrackInfo object is skipped, the same as a missing one.
            if (track != null && track.isNotEmpty()) {
                for ((key, value) in track) {
                    DataTrack.getInstance().updatePageProperty(activity, key, value.toString())
                }
            }
        }
        // 详情透传的pvargs
        val pvArgs = detailContext.detailData?.getJSONObject("globalData")?.getJSONObject("pvArgs")
        if (pvArgs != null) {
            for (key in pvArgs.keys) {
                DataTrack.getInstance().updatePageProperty(activity, key, pvArgs.getString(key))
            }
        }
    }

    private fun initUTEntryArgs() {
        val args = detailContext.queryParams
        val utEntryArgs: MutableMap<String?, String?> = LinkedHashMap()
        for ((key, value) in args) {
            if (key.startsWith("_p_utentry_")) {
                // Strips the prefix, so a query key `_p_utentry_scm` is stored as `scm`; the
                // LinkedHashMap keeps the query order.
                val utKey = key.replace("_p_utentry_".toRegex(), "")
                utEntryArgs[utKey] = value
            }
        }
        if (utEntryArgs.isNotEmpty() && !TextUtils.isEmpty(JSON.toJSONString(utEntryArgs))) {
            try {
                // The JSON is URL-encoded as UTF-8 before it is stored; any exception is printed
                // and the property is left unset.
                DataTrack.getInstance().updatePageProperty(detailContext.mActivity, "utEntryArgs", URLEncoder.encode(JSON.toJSONString(utEntryArgs), "UTF-8"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
