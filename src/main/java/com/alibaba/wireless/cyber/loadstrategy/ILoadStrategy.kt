package com.alibaba.wireless.cyber.loadstrategy

import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ItemModel

/**
 * How a cyber page loads: its page protocol and then its components' data.
 */
interface ILoadStrategy {

    fun load()

    fun refreshComponent(componentModel: ComponentModel)

    /**
     * Called once the page's templates are ready, with the items that the strategy holds back for
     * that moment. None by default: each component's item joins the page when its data arrives
     * (ILoadStrategyCallback.onRefreshComponentData).
     */
    fun onPageProtocolReceived(onItemsReady: (List<ItemModel>) -> Unit) {
    }
}
