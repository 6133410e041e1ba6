/*
 * Builds the else branch of a conditional view: one line of small grey text showing the media
 * item's tip.
 */
package com.next.next1688biz

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.views.Text

// 底部提示文案
internal class TipTextBlock(private val item: MediaItem) : (ConditionView) -> Unit {
     override fun invoke(velse: ConditionView) {
        velse.Text {
            attr {
                fontSize(13f)
                color(Color(0xFF999999))
                text(item.tip)
            }
        }
    }
}
