/*
 * Builds a page from cached data. A page protocol is either read from the repository or given as a
 * list; it is parsed into pageModel and reported to the callback. The floating model and each
 * component model then get their cached data through cacheComponentLoadStrategy. Because load
 * observes LiveData, every protocol the cache emits while lifecycleOwner is active runs through
 * onPageProtocolReceived again.
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner

import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ListComponentModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.repository.IRepository

open class CacheLoadStrategy(
    lifecycleOwner: LifecycleOwner,
    pageModel: PageModel,
    cyberLoadMonitor: CyberLoadMonitor,
    repository: IRepository,
    iLoadStrategyCallback: ILoadStrategyCallback
) : AbstractLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, iLoadStrategyCallback) {

    override fun load() {
        val liveData = pageModel.loadCache(repository)
        liveData.observe(lifecycleOwner) { pageProtocol ->
            val isReload = pageModel.pageProtocol == pageProtocol
            onPageProtocolReceived(pageProtocol, isReload)
        }
    }

    open fun loadFromPageProtocol(pageProtocolList: List<PageProtocol?>) {
        pageProtocolList.forEach { pageProtocol ->
            if (pageProtocol?.components.isNullOrEmpty()) {
                // A protocol that is null or has no components is skipped, and the next one in the
                // list is tried.
                return@forEach
            }
            if (pageModel.pageProtocol != pageProtocol) {
                pageModel.parsePageProtocol(pageProtocol)
            }
            if (!pageModel.isAvailable()) {
                // This return leaves the whole method, not just this iteration, so protocols after
                // an unavailable page are never processed.
                return
            }
            iLoadStrategyCallback.onPageProtocolReceived(pageProtocol)
            cacheComponentLoadStrategy.loadCacheFromMemory(pageModel.floatingModel)
            pageModel.componentModels.forEach { componentModel ->
                if (componentModel is ListComponentModel) {
                    componentModel.loadMoreFooterItemModel.setCacheForbid()
                }
                // The memory read is synchronous, so each component has its data, if cached,
                // before this loop ends; load applies data later, after posting to the main
                // thread.
                cacheComponentLoadStrategy.loadCacheFromMemory(componentModel)
            }
        }
    }

    override fun refreshComponent(componentModel: ComponentModel) {
        cacheComponentLoadStrategy.load(componentModel, true)
    }

    override fun onPageProtocolReceived(pageProtocol: PageProtocol?, isRefreshDataOnly: Boolean) {
        if (pageProtocol?.components.isNullOrEmpty()) {
            return
        }
        // Only a full load parses; on a refresh the component models pageModel already holds are
        // reused.
        if (!isRefreshDataOnly) {
            pageModel.parsePageProtocol(pageProtocol)
        }
        if (!pageModel.isAvailable()) {
            return
        }
        iLoadStrategyCallback.onPageProtocolReceived(pageProtocol)
        pageModel.floatingModel?.let {
            // With isRefreshDataOnly true, cached data overwrites what the component has; on a
            // full load it is applied only to components still without data.
            cacheComponentLoadStrategy.load(it, isRefreshDataOnly)
        }
        pageModel.componentModels.forEach { componentModel ->
            cacheComponentLoadStrategy.load(componentModel, isRefreshDataOnly)
        }
    }
}
