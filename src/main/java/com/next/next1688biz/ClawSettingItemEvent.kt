/*
 * Attaches a row's click and appear handlers, which report the item's spmcd to tracking under the
 * same page name; clicks then act on actionType.
 */
package com.next.next1688biz

import com.next.next1688biz.base.navBridgeModule
import com.next.next1688biz.base.utBridgeModule
import com.tencent.kuikly.core.base.event.didAppear
import com.tencent.kuikly.core.views.DivEvent

// 列表项事件策略：点击 + 曝光
internal class ClawSettingItemEvent(
    private val page: ClawSettingPage,
    private val item: MediaItem,
) : (DivEvent) -> Unit {
     override fun invoke(event: DivEvent) {
        event.click {
            page.utBridgeModule.click(item.spmcd, "Page_ClawSetting")
            // The click is logged before this branch runs, and any actionType other than these two
            // only logs it.
            when (item.actionType) {
                "openUrl" -> if (!item.url.isNullOrBlank()) {
                    // With openUrl but a blank url, the click does nothing past the tracking call.
                    page.navBridgeModule.openPage(item.url)
                }

                "toast" -> {
                    page.toast.show("功能开发中，敬请期待")
                }
            }
        }
        // Sends the exposure report when the row appears.
        event.didAppear {
            page.utBridgeModule.expo(item.spmcd, "Page_ClawSetting")
        }
    }
}
