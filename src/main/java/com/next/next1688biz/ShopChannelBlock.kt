/*
 * Builds one branch of a conditional view that shows a row of small round channel icons, one per
 * shop, overlapping each other.
 */
package com.next.next1688biz

import com.tencent.kuikly.core.base.Border
import com.tencent.kuikly.core.base.BorderStyle
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.View

// ━━━━━━━━━━━━━━━━━━━━━━━━━━━━ 渠道图标列表 ━━━━━━━━━━━━━━━━━━━━━━━━━━━━
internal class ShopChannelBlock(private val page: ClawSettingPage) : (ConditionView) -> Unit {
     override fun invoke(vif: ConditionView) {
        vif.View {
            attr {
                flexDirection(FlexDirection.ROW)
                alignItems(FlexAlign.CENTER)
            }

            // The lambda reads page.shopData.shops, and one Image is created for each entry in
            // that list; the index and third argument are not used.
            vforIndex({ page.shopData.shops }) { shop, _, _ ->
                Image {
                    attr {
                        backgroundColor(0xFFF5F5F5)
                        size(22f, 22f)
                        borderRadius(11f)
                        border(Border(1f, BorderStyle.SOLID, Color(0xFFFFFFFF)))
                        // Each icon is 22 wide with a -8 left margin, so every icon after the
                        // first overlaps its neighbour by 8, and the white border keeps the edges
                        // apart.
                        marginLeft(-8f)
                        // A shop with no shopInfo object gets an empty source.
                        src(shop.optJSONObject("shopInfo")?.optString("channelIcon") ?: "")
                    }
                }
            }
        }
    }
}
