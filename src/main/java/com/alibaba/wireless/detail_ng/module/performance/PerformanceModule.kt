/*
 * Fills the performance stage container for the current token with the device level, the mobile
 * network type and a 1/0 flag for the H5 SKU experiment when the detail module is created. On
 * destroy it merges in the duration entries and sends the whole map as one custom tracking event.
 * Create and destroy both look up the containers through PerformanceTokenUtil.getToken(), so the
 * values only land in the reported map if the token is unchanged between the two calls.
 * deviceLevel lives in the companion object, so it is shared by every instance and read from
 * preferences at most until a real value is cached.
 */
package com.alibaba.wireless.detail_ng.module.performance

import com.alibaba.wireless.detail_ng.abtest.h5sku.H5SkuOptABConfig
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.module.EmptyModule
import com.alibaba.wireless.detail_ng.performance.PerformanceTokenUtil
import com.alibaba.wireless.detail_ng.performance.PerformanceUtils
import com.alibaba.wireless.detail_ng.utils.NetworkUtils
import com.alibaba.wireless.ut.DataTrack
import com.taobao.application.common.ApmManager

class PerformanceModule(detailContext: DetailContext) : EmptyModule(detailContext) {

    override fun runInCreate() {
        super.runInCreate()
        // The lookup runs only while the cached level is not positive: the initial -1, or 0 left
        // by a missing preference, so a missing value is retried on the next create.
        if (deviceLevel <= 0) {
            val preferences = ApmManager.getAppPreferences()
            if (preferences != null) {
                // The stored value is shifted up by one. A stored 2 gives 3, and the missing-key
                // default -1 gives 0, which keeps the lookup retried.
                deviceLevel = preferences.getInt("deviceLevel", -1) + 1L
            }
        }
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(),
            "deviceLevel",
            deviceLevel
        )
        val netType = NetworkUtils.getMobileNetworkType()
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(), "netType", netType
        )
        PerformanceUtils.putPerformanceStageValue(
            PerformanceTokenUtil.getToken(),
            "hitH5SkuOpt",
            if (H5SkuOptABConfig.isEnable()) 1L else 0L
        )
    }

    override fun runInDestroy() {
        super.runInDestroy()
        reportPerformanceData()
    }

    private fun reportPerformanceData() {
        // Stage values and durations are separate containers under the same token.
        val performanceMap = PerformanceUtils.getPerformanceContainer(PerformanceTokenUtil.getToken())
        val durations = PerformanceUtils.getDurationPerformanceContainer(PerformanceTokenUtil.getToken())

        // Nothing is reported when the stage container is null. Durations are copied over it with
        // putAll, so a duration with the same key replaces the stage value.
        if (performanceMap != null) {
            if (durations != null && durations.isNotEmpty()) {
                performanceMap.putAll(durations)
            }
            DataTrack.getInstance().customEvent(
                PAGE_NAME,
                PAGE_ARG1,
                performanceMap
            )
        }
    }

    companion object {
        /**高性能终端*/
        const val HIGH_PERFORMANCE = 1
        /**
         * 低性能
         */
        const val LOW_PERFORMANCE = 3

        /**
         * Shared cache of the device level across all module instances; -1 means not yet read.
         */
        var deviceLevel = -1L

        const val PAGE_NAME = "Page_OfferDetail"
        const val PAGE_ARG1 = "Page_Detail_Performance"
    }
}
