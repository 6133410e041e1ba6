/*
 * Used as the per-item callback of a loop directive: renders one global stat as a flex row, with a
 * thin divider in front and the page's own view for that stat after it.
 */
package com.next.next1688biz.widget

import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.views.View

internal class ExtInfoItemsLoop(private val pager: CreateAITaskPage) : Function4<LoopDirectivesView, CreateAITaskPage.HomeAutoOpsGlobalStat, Int, Int, Unit> {
    override fun invoke(loopView: LoopDirectivesView, item: CreateAITaskPage.HomeAutoOpsGlobalStat, index: Int, size: Int) {
        // Position comes from the page's list rather than the index argument, so equal items match
        // the first occurrence.
        val itemIndex = pager.globalStatItems.indexOf(item)
        loopView.View {
            attr {
                flex(1f)
                flexDirectionRow()
                alignItemsCenter()
            }
            // Divider before every item except the first
            if (itemIndex > 0) {
                View {
                    attr {
                        width(1f)
                        height(10f)
                        backgroundColor(Color(0xFFD7D2DF))
                        marginLeft(8f)
                        marginRight(8f)
                    }
                }
            }
            // Builds the page's content for this stat inside the row.
            pager.extInfoItemView(item)()
        }
    }
}
