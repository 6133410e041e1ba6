// Stand-in for the Kuikly core managers: the running pages by id, and which page is current.
package com.tencent.kuikly.core.manager

import com.tencent.kuikly.core.pager.Pager

object PagerManager {
    private val pagers = HashMap<String, Pager>()

    fun getPager(pagerId: String): Pager =
        pagers[pagerId] ?: throw IllegalStateException("no page with id $pagerId")

    fun addPager(pager: Pager) {
        pagers[pager.pagerId] = pager
    }

    fun removePager(pagerId: String) {
        pagers.remove(pagerId)
    }
}

object BridgeManager {
    /** The page that was last loaded or shown. */
    var currentPageId: String = ""
}
