/*
 * Turns a dashboard JSON payload into shop preview items for the banner. Both public functions
 * accept either the payload itself or a wrapper that holds it under the dashboard key, and fall
 * back to the object passed in when that key is absent. parse walks the shops array and builds
 * shop info, metrics and a shared tip for each entry. It skips entries that are not objects.
 * parseHasShop reads only the shop flag.
 */
package com.next.next1688biz.widget

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

object ShopPreviewBannerDataParser {
    private const val KEY_HOME_DASHBOARD_DATA = "homeDashboardData"
    private const val KEY_HAS_SHOP = "hasShop"
    private const val KEY_SHOPS = "shops"
    private const val KEY_SHOP_INFO = "shopInfo"
    private const val KEY_METRICS = "metrics"
    private const val KEY_EXPIRED_TIP = "expiredTip"
    private const val KEY_TIP = "tip"


    fun parseHasShop(params: JSONObject): Boolean {
        // If the wrapper key is missing, the flag is read from params itself, so callers may pass
        // either shape.
        val homeDashboardData = params.optJSONObject(KEY_HOME_DASHBOARD_DATA) ?: params
        return homeDashboardData.optBoolean(KEY_HAS_SHOP)
    }


    fun parse(params: JSONObject): List<ShopPreviewItem> {
        val homeDashboardData = params.optJSONObject(KEY_HOME_DASHBOARD_DATA) ?: params
        val shopArray = homeDashboardData.optJSONArray(KEY_SHOPS) ?: return emptyList()
        // The tip is read once at dashboard level, so every item returned by one call shares the
        // same ShopTip. A missing tip still gives a ShopTip, built from an empty object.
        val tipObj = homeDashboardData.optJSONObject(KEY_TIP) ?: JSONObject()
        val tip = buildShopTip(tipObj)

        val list = mutableListOf<ShopPreviewItem>()
        for (shopIndex in 0 until shopArray.length()) {
            // Entries that are not objects are skipped, so the result can be shorter than the
            // array. For example, [obj, 5, obj] yields two items.
            val itemObj = shopArray.optJSONObject(shopIndex) ?: continue
            // A shop without shopInfo still produces an item, built from an empty object.
            val shopInfoObj = itemObj.optJSONObject(KEY_SHOP_INFO) ?: JSONObject()
            // This may be null. It is handed to buildMetricItems so that each metric can carry the
            // shop's expired-tip link.
            val expiredTipObj = itemObj.optJSONObject(KEY_EXPIRED_TIP)
            list += ShopPreviewItem(
                shopInfo = buildShopInfo(shopInfoObj),
                metrics = buildMetricItems(itemObj, expiredTipObj),
                tip = tip,
            )
        }
        return list
    }

    private fun buildShopInfo(shopInfoObj: JSONObject): ShopInfo {
        return ShopInfo(
            shopAvatar = shopInfoObj.optString("shopAvatar"),
            shopName = shopInfoObj.optString("shopName"),
            shopCode = shopInfoObj.optString("shopCode"),
            channel = shopInfoObj.optString("channel"),
            appName = shopInfoObj.optString("appName"),
            appIcon = shopInfoObj.optString("appIcon"),
            channelDesc = shopInfoObj.optString("channelDesc"),
            channelIcon = shopInfoObj.optString("channelIcon"),
            shopExpired = shopInfoObj.optBoolean("shopExpired"),
            landingUrl = shopInfoObj.optString("landingUrl"),
        )
    }


    private fun buildMetricItems(
        itemObj: JSONObject,
        expiredTipObj: JSONObject?,
    ): List<ShopMetricItem> {
        // A shop with no metrics array gets an empty metric list, and parsing of the other shops
        // is unaffected.
        val metricArray = itemObj.optJSONArray(KEY_METRICS) ?: return emptyList()
        val list = mutableListOf<ShopMetricItem>()
        for (index in 0 until metricArray.length()) {
            val metricObj = metricArray.optJSONObject(index) ?: continue
            // expiredTipJumpUrl is the same value on every metric of a shop. It is null only when
            // that shop has no expiredTip object.
            list += ShopMetricItem(
                label = metricObj.optString("label"),
                count = metricObj.optString("count"),
                text = metricObj.optString("text"),
                jumpUrl = metricObj.optString("jumpUrl"),
                expiredTipJumpUrl = expiredTipObj?.optString("jumpUrl"),
            )
        }
        return list
    }

    private fun buildShopTip(
        tipObj: JSONObject,
    ): ShopTip {
        return ShopTip(
            icon = tipObj.optString("icon"),
            text = tipObj.optString("text"),
            rightText = tipObj.optString("rightText"),
            jumpUrl = tipObj.optString("jumpUrl"),
        )
    }
}
