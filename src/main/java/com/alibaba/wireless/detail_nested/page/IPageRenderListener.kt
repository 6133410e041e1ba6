package com.alibaba.wireless.detail_nested.page

import android.view.View

/** Told when a page of the legacy detail's nested container has views to show, and where. */
interface IPageRenderListener {
    /** position: BasePage.AT_FIRST, AT_SECOND or AT_LAST. */
    fun renderSuccess(viewList: List<View>, position: Int)
}
