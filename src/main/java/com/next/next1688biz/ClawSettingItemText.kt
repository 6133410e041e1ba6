/*
 * Styles a row's label with the media item's text in dark grey, medium weight.
 */
package com.next.next1688biz

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.views.TextView

// TextView 扩展函数
internal class ClawSettingItemText(private val item: MediaItem) : (TextView) -> Unit {
     override fun invoke(view: TextView) {
        view.attr {
            // flex(1f) makes the label take the row's leftover width, so siblings after it sit at
            // the far end.
            flex(1f)
            marginLeft(10f)
            fontSize(16f)
            color(Color(0xFF222222))
            fontWeight500()
            text(item.text)
        }
    }
}
