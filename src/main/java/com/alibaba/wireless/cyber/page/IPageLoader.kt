package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.model.ItemModel

/**
 * Loads the next page of a list component when its load-more footer comes into view; the
 * callback, if any, is told whether the load failed.
 */
interface IPageLoader {

    fun loadMore(itemModel: ItemModel, footerPos: Int, callback: ((Boolean) -> Unit)?)
}
