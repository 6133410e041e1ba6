/*
 * Builds one settings row for each MediaItem in a loop directive. Each row holds an icon, a bold
 * title, then either a red dot when the tip is empty or the tip text, and finally a trailing
 * image. Tapping the row opens item.url through the nav bridge when the item is an "openUrl" item
 * with a non-empty url; otherwise it shows the item's text as a toast. Each private helper sets up
 * one child view and is called only from invoke.
 */
package com.next.next1688biz

import com.next.next1688biz.base.navBridgeModule
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.directives.ConditionView
import com.tencent.kuikly.core.directives.LoopDirectivesView
import com.tencent.kuikly.core.directives.velse
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.views.DivAttr
import com.tencent.kuikly.core.views.DivEvent
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.ImageView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.TextView
import com.tencent.kuikly.core.views.View

private fun DivAttr.clawItemAttr() {
    flexDirectionColumn()
    paddingTop(16f)
    paddingBottom(16f)
    justifyContentCenter()
}

private fun DivEvent.clawItemEvent(page: ClawSettingPage, item: MediaItem) {
    click {
        // Both checks must pass, so an "openUrl" item whose url is null or empty falls through to
        // the toast. The !! below relies on this null check.
        if (item.actionType == "openUrl" && !item.url.isNullOrEmpty()) {
            page.navBridgeModule.openPage(item.url!!)
        } else {
            page.toast.show(item.text)
        }
    }
}

private fun ImageView.clawItemImage(item: MediaItem) {
    attr {
        size(38f, 38f)
        paddingRight(8f)
        src(item.icon)
    }
}

private fun TextView.clawItemText(item: MediaItem) {
    attr {
        fontSize(16f)
        color(Color(0xFF333333))
        fontWeightBold()
        text(item.text)
    }
}

/**
 * The page argument is not read, so the result depends only on the tip. A MediaItem built with the
 * default tip "" therefore shows the red dot.
 */
private fun clawItemCondition(item: MediaItem, page: ClawSettingPage): Boolean {
    return item.tip.isEmpty()
}

// Small red dot shown when the condition holds
private fun ConditionView.clawItemVifBlock() {
    View {
        attr {
            size(8f, 8f)
            borderRadius(4f)
            backgroundColor(Color(0xFFFF0000))
        }
    }
}

private fun ConditionView.clawItemVelse(item: MediaItem) {
    Text {
        attr {
            fontSize(14f)
            color(Color(0xFF999999))
            text(item.tip)
        }
    }
}

/**
 * This uses the same test as the click handler, so the trailing image is visible only on rows
 * where a tap navigates. No src is set for it.
 */
private fun ImageView.clawItemTrailingImage(item: MediaItem) {
    attr {
        size(6f, 10f)
        visibility(item.actionType == "openUrl" && !item.url.isNullOrEmpty())
    }
}

/**
 * invoke runs once for each item in the loop and reads neither index nor loopIndex.
 */
internal class ClawSettingPageVforItem(private val page: ClawSettingPage) : (LoopDirectivesView, MediaItem, Int, Int) -> Unit {
    override fun invoke(
        vforIndex: LoopDirectivesView,
        item: MediaItem,
        index: Int,
        loopIndex: Int
    ) {
        vforIndex.View {
            attr {
                clawItemAttr()
            }
            event {
                clawItemEvent(page, item)
            }
            Image {
                clawItemImage(item)
            }
            Text {
                clawItemText(item)
            }
            // vif and velse are mutually exclusive: the red dot when tip is empty, otherwise
            // the tip Text.
            vif({ clawItemCondition(item, page) }) {
                clawItemVifBlock()
            }
            velse {
                clawItemVelse(item)
            }
            Image {
                clawItemTrailingImage(item)
            }
        }
    }
}
