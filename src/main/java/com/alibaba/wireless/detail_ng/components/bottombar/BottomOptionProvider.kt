/*
 * Turns a pair of string keys from the bottom bar data into a new operate item bound to the page's
 * DetailContext. The first key chooses between two tables: exactly "icon" selects the small icon
 * items, and every other value selects the button-style items. The second key then picks the
 * concrete class. An unknown or null key gives null, so there is nothing to render for that slot.
 * No item is cached, and each call builds a new instance.
 */
package com.alibaba.wireless.detail_ng.components.bottombar

import com.alibaba.wireless.detail_ng.components.bottombar.item.AddCartOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.BePlusOperationItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.CustomOrderOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.DistributeListOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.DistributeOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.DxOrderOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.MixedOrderOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.NoOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.NormalOrderOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.PhoneCallOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.ProcessOrderOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.ProofingOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.RemindHpnyOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.RemindOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.VideoChatOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.WTODGetMinPriceOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.WTODPhoneCallOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.WTODWangWangOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.WangwangOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.IOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.cht.ChtCollectOrderOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.consign.ConsignOperateItem
import com.alibaba.wireless.detail_ng.components.bottombar.item.icons.CartIcon
import com.alibaba.wireless.detail_ng.components.bottombar.item.icons.FavorIcon
import com.alibaba.wireless.detail_ng.components.bottombar.item.icons.ShopIcon
import com.alibaba.wireless.detail_ng.components.bottombar.item.icons.WTODPhoneCallIcon
import com.alibaba.wireless.detail_ng.components.bottombar.item.icons.WWIcon
import com.alibaba.wireless.detail_ng.components.bottombar.item.quickorder.QuickOrderOperateItem
import com.alibaba.wireless.detail_ng.context.DetailContext

import kotlin.jvm.JvmStatic

/**
 * Stateless lookup: it holds no fields, so concurrent calls do not interfere with each other.
 */
object BottomOptionProvider {

    /**
     * JvmStatic makes getOption a static method for Java callers, so they need not go through the
     * INSTANCE field.
     */
    @JvmStatic
    fun getOption(uiType: String, optionType: String?, detailContext: DetailContext): IOperateItem? {
        // The comparison is exact and case-sensitive, so "Icon" or an empty uiType falls through
        // to the button table.
        return if ("icon" == uiType) {
            // Only five keys are known here. The same key can mean a different item in each table:
            // "wangwang" gives WWIcon here but WangwangOperateItem below, and "safePhone" gives
            // WTODPhoneCallIcon here but WTODPhoneCallOperateItem below.
            when (optionType) {
                "favor" -> FavorIcon(detailContext)
                "wangwang" -> WWIcon(detailContext)
                "safePhone" -> WTODPhoneCallIcon(detailContext)
                "shop" -> ShopIcon(detailContext)
                "cart" -> CartIcon(detailContext)
                else -> null
            }
        } else {
            // Some keys share a class. "negotiate" and "negotiate_notify" both build
            // VideoChatOperateItem, and "consign" and "consign_df" both build ConsignOperateItem,
            // so this table draws no distinction between them. Icon keys such as "favor", "shop"
            // or "cart" are not listed here and return null when uiType is not "icon".
            when (optionType) {
                "order" -> NormalOrderOperateItem(detailContext)
                "customOrder" -> CustomOrderOperateItem(detailContext)
                "collect" -> ChtCollectOrderOperateItem(detailContext)
                "remind" -> RemindOperateItem(detailContext)
                "phone_call" -> PhoneCallOperateItem(detailContext)
                "wangwang" -> WangwangOperateItem(detailContext)
                "dxOrder" -> DxOrderOperateItem(detailContext)
                "politeInquiry" -> WTODWangWangOperateItem(detailContext)
                "noOperate" -> NoOperateItem(detailContext)
                "distribute" -> DistributeOperateItem(detailContext)
                "addDistributeList" -> DistributeListOperateItem(detailContext)
                "bePLUS" -> BePlusOperationItem(detailContext)
                "proofing" -> ProofingOperateItem(detailContext)
                "negotiate" -> VideoChatOperateItem(detailContext)
                "negotiate_notify" -> VideoChatOperateItem(detailContext)
                "safePhone" -> WTODPhoneCallOperateItem(detailContext)
                "addCart" -> AddCartOperateItem(detailContext)
                "consign", "consign_df" -> ConsignOperateItem(detailContext)
                "mixerbatc" -> MixedOrderOperateItem(detailContext)
                "wtGetMinPrice" -> WTODGetMinPriceOperateItem(detailContext)
                "remind_hpny" -> RemindHpnyOperateItem(detailContext)
                "quickOrder" -> QuickOrderOperateItem(detailContext)
                "processOrder" -> ProcessOrderOperateItem(detailContext)
                else -> null
            }
        }
    }
}
