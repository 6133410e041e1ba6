/*
 * Serializable tab model: the count constructor turns withNumber off when the count is 1, while
 * the list constructor stores BannerItems and takes the count from their size.
 */
package com.alibaba.wireless.detail_dx.model.industryod

import com.alibaba.wireless.detail_dx.dxui.widgetnode.banner_v2.BannerItem
import java.io.Serializable

class MutableTabInfo : Serializable {
    var tabName = ""
    var tabKey = ""
    var tabSize = 0
    /**
     * Set only by the list constructor; it stays uninitialized after the count constructor.
     */
    lateinit var tabDataList: List<BannerItem>
    var withNumber = true
    var textSize = 12f

    constructor(tabName: String, tabSize: Int) {
        this.tabName = tabName
        this.tabSize = tabSize
        if (tabSize == 1) {
            withNumber = false
        }
    }

    constructor(tabName: String, tabDataList: List<BannerItem>) {
        this.tabName = tabName
        this.tabDataList = tabDataList
        tabSize = tabDataList.size
    }
}
