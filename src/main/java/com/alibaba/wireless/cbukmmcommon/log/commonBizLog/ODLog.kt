/*
 * Records events on the od page through LogKit under the fixed tag "ODLog". Each event method
 * builds a fresh map, adds the offer id and argument map only when they carry content, puts a
 * Chinese description under "content", and hands the map to the private odLog, which is the one
 * place that calls LogKit. Every event method passes the pair 7 and 2, except dataFetchFailed,
 * which passes 15 and 8. defaultLog forwards a map the caller built, unchanged, with the common
 * pair. The object holds no state, so the calls may come in any order.
 */
package com.alibaba.wireless.cbukmmcommon.log.commonBizLog

import com.alibaba.wireless.cbukmmcommon.log.LogKit

/**
 * od页日志
 */
object ODLog {

    /**
     * Skips the field-building step: the caller's map reaches LogKit as it is, so the caller must
     * supply any "content" or "offerId" keys itself.
     */
    fun defaultLog(extraInfo: Map<String, Any>) {
        odLog(7, 2, extraInfo)
    }

    /**
     * 进入od
     */
    fun pageEnter(offerId: String?, args: Map<String, Any>?) {

        // A new map is created for each call, so fields never carry over between events.
        // mutableMapOf keeps insertion order, so entries appear as offerId, then args, then
        // content.
        val extraInfo = mutableMapOf<String, Any>()
        // isNullOrBlank smart-casts offerId to String, which lets it go into the Map<String, Any>.
        // A null, "" or " " value leaves the key out instead of storing the text "null".
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        // A null or empty args map is omitted. Otherwise the whole map is stored as one nested
        // value and is not merged, so {"from":"home"} becomes extraInfo["args"] = {from=home}.
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        // Written after the optional keys. Its key never collides with them, so it cannot
        // overwrite an offer id or args.
        extraInfo["content"] = "进入od"
        odLog(7, 2, extraInfo)
    }

    /**
     * 离开od
     */
    fun pageLeave(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "离开od页面"
        odLog(7, 2, extraInfo)
    }

    /**
     * 获取od数据成功
     */
    fun dataFetchSucceed(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "获取od数据成功"
        odLog(7, 2, extraInfo)
    }

    /**
     * 获取od数据失败
     */
    fun dataFetchFailed(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "获取od数据失败"
        // This is the only method that passes 15 and 8 instead of 7 and 2, so failed fetches reach
        // LogKit with a different pair than every other event in this object.
        odLog(15, 8, extraInfo)
    }

    /**
     * od切换tab
     */
    fun tabChanged(offerId: String?, tabIndex: Int?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        // Only null is filtered out, so tab index 0 is still logged; the string fields use a blank
        // check instead.
        if (tabIndex != null) {
            extraInfo["tabIndex"] = tabIndex
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "od切换tab"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击分享按钮
     */
    fun clickedShare(offerId: String?, args: Map<Any, Any>?) {
        // args here, as in clickedShop and clickedOrder, is typed Map<Any, Any>. It is still
        // accepted because the map is stored as a single value of type Any.
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击分享按钮"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击店铺
     */
    fun clickedShop(offerId: String?, args: Map<Any, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击店铺"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击进货单列表
     */
    fun clickedCart(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击进货单列表"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击加购物车
     */
    fun clickedAddToCart(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击加购物车"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击立即下单
     */
    fun clickedOrder(offerId: String?, args: Map<Any, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击立即下单"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击收藏按钮
     */
    fun clickedCollection(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击收藏按钮"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击旺旺
     */
    fun clickedIM(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击旺旺"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击右上角更多
     */
    fun clickedDot(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击右上角更多"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击搜索
     */
    fun clickedSearch(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击搜索"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击回到顶部
     */
    fun scrollToTop(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击回到顶部"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击pk悬浮按钮
     */
    fun clickedPK(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击pk悬浮按钮"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击查看大图
     */
    fun clickedBannerDetail(offerId: String?, args: Map<String, Any>?) {
        // The click methods differ only in the "content" text, so that string is the only thing
        // that tells these events apart in the log.
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击查看大图"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击铺货
     */
    fun clickedDistribute(offerId: String?, args: Map<String, Any>?) {
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击铺货"
        odLog(7, 2, extraInfo)
    }

    /**
     * 点击足迹
     */
    fun clickedFootLine(offerId: String?, args: Map<String, Any>?) {
        // Like the other event methods, a call with a blank offer id and empty args logs just the
        // "content" entry.
        val extraInfo = mutableMapOf<String, Any>()
        if (!offerId.isNullOrBlank()) {
            extraInfo["offerId"] = offerId
        }
        if (!args.isNullOrEmpty()) {
            extraInfo["args"] = args
        }
        extraInfo["content"] = "点击足迹"
        odLog(7, 2, extraInfo)
    }

    /**
     * All events pass through here with the hard-coded "ODLog" tag, so changing the tag or the
     * call shape here changes every entry from this object.
     */
    private fun odLog(logType: Int, logLevel: Int, extraInfo: Map<String, Any>) {
        LogKit.log("ODLog", logType, logLevel, extraInfo = extraInfo)
    }
}
