/*
 * Gives a component placeholder data from getPlaceHolderJsonObject instead of fetching anything,
 * and raises no monitor event or load callback.
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner

import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.repository.IRepository

class PlaceholderComponentLoadStrategy(
    lifecycleOwner: LifecycleOwner,
    pageModel: PageModel,
    cyberLoadMonitor: CyberLoadMonitor,
    repository: IRepository,
    iLoadStrategyCallback: ILoadStrategyCallback
) : AbstractComponentLoadStrategy(
    lifecycleOwner,
    pageModel,
    cyberLoadMonitor,
    repository,
    iLoadStrategyCallback
) {
    override fun load(
        componentModel: ComponentModel?,
        isRefreshDataOnly: Boolean,
        isDowngrade: Boolean
    ) {
        // Existing data is kept, so placeholders only fill a model that has none; a null model is
        // just logged.
        if (componentModel?.data == null) {
            CyberLog.d("render component ${componentModel?.componentProtocol} with placeholder data")
            componentModel?.data = componentModel?.getPlaceHolderJsonObject()
        }
    }
}
