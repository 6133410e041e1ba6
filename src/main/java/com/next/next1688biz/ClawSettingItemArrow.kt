/*
 * Styles a small arrow image that follows a row's text and is shown only when the media item has a
 * link.
 */
package com.next.next1688biz

import com.tencent.kuikly.core.views.ImageView

// 列表项箭头图标（有链接时显示）
internal class ClawSettingItemArrow(
    private val item: MediaItem,
) : (ImageView) -> Unit {
     override fun invoke(view: ImageView) {
        view.attr {
            marginLeft(2f)
            size(12f, 12f)
            // A null, empty or whitespace-only url hides the arrow.
            visibility(!item.url.isNullOrBlank())
            src("https://gw.alicdn.com/imgextra/i1/O1CN01d8HeBM26sRa11WMtf_!!6000000007717-2-tps-36-36.png")
        }
    }
}
