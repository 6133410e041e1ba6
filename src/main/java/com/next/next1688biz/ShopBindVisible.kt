/*
 * Returns true only for the item whose text is 店铺绑定, and only while the page's shop data reports a
 * shop.
 */
package com.next.next1688biz

// 列表项可见性策略：店铺项根据是否有店铺决定显示
internal class ShopBindVisible(private val item: MediaItem, private val page: ClawSettingPage) : () -> Any {
     override fun invoke(): Any {
        return item.text == "店铺绑定" && page.shopData.hasShop
    }
}
