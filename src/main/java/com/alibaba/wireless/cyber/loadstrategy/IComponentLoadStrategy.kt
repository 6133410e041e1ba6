package com.alibaba.wireless.cyber.loadstrategy

import com.alibaba.wireless.cyber.model.ComponentModel

/**
 * Loads one component's data (from the network, a cache or its placeholder).
 */
interface IComponentLoadStrategy {

    fun load(componentModel: ComponentModel?, isRefreshDataOnly: Boolean, isDowngrade: Boolean = false)
}
