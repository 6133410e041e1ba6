/*
 * Configures the settings page list to fill its parent, with each item one device width wide,
 * items kept alive and no scroll indicator.
 */
package com.next.next1688biz

import com.tencent.kuikly.core.views.PageListAttr

internal class ClawSettingPagePageListAttr(private val page: ClawSettingPage) : (PageListAttr) -> Unit {
    override fun invoke(pageList: PageListAttr) {
        pageList.flex(1f)
        pageList.pageDirection(true)
        pageList.pageItemWidth(page.pagerData.deviceWidth)
        pageList.showScrollerIndicator(false)
        pageList.keepItemAlive(true)
        pageList.padding(0f, 0f, 0f, 0f)
        // With scrolling turned off, the user cannot swipe between items.
        pageList.scrollEnable(false)
    }
}
