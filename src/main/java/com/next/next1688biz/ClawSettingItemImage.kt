/*
 * Sizes a row's leading icon to 16 by 16 and loads it from the media item's icon.
 */
package com.next.next1688biz

import com.tencent.kuikly.core.views.ImageView

// ImageView 扩展函数
internal class ClawSettingItemImage(private val item: MediaItem) : (ImageView) -> Unit {
     override fun invoke(view: ImageView) {
        view.attr {
            size(16f, 16f)
            src(item.icon)
        }
    }
}
