/*
 * Describes one tab: its name, item count, key, whether to show the number, and text size. It is
 * built either from a bare count or from an item list whose size becomes the count.
 */
package com.alibaba.wireless.detail_ng.components.bigimage

import java.io.Serializable

class MutableTabInfo : Serializable {
    var tabName = ""
    /**
     * Set only by the list constructor; reading it after the count constructor throws, because it
     * is lateinit.
     */
    lateinit var tabDataList: List<BannerItem>
    var tabSize = 0
    var tabKey = ""
    var withNumber = true
    var textSize = 12f

    constructor(tabName: String, tabSize: Int) {
        this.tabName = tabName
        this.tabSize = tabSize
        // A tab with one item shows no number.
        if (tabSize == 1) withNumber = false
    }

    constructor(tabName: String, tabDataList: List<BannerItem>) {
        this.tabName = tabName
        this.tabDataList = tabDataList
        tabSize = tabDataList.size
    }
}
