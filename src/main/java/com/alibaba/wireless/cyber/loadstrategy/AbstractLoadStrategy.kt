/*
 * Base page-level load strategy that turns received page protocols into component loads. It builds
 * normal, cache and placeholder component strategies from the same constructor arguments, so all
 * three share one page model, repository and callback. Subclasses pass a protocol to
 * onPageProtocolReceived or onExtraPageProtocolReceived, which parse it into pageModel and notify
 * the callback. They then call notifyComponentModelsLoad or notifyExtraComponentModelsLoad to load
 * the components. A true isRefreshDataOnly skips reparsing, page updates, placeholders and cache
 * loads.
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.repository.IRepository

abstract class AbstractLoadStrategy(
    var lifecycleOwner: LifecycleOwner,
    var pageModel: PageModel,
    var cyberLoadMonitor: CyberLoadMonitor,
    var repository: IRepository,
    var iLoadStrategyCallback: ILoadStrategyCallback,
) : ILoadStrategy {

    /**
     * These are built once during construction, so reassigning the var properties later does not
     * reach these strategies.
     */
    protected val normalComponentLoadStrategy: NormalComponentLoadStrategy =
        NormalComponentLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, iLoadStrategyCallback)

    protected val cacheComponentLoadStrategy: CacheComponentLoadStrategy =
        CacheComponentLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, iLoadStrategyCallback)

    protected val placeholderComponentLoadStrategy: PlaceholderComponentLoadStrategy =
        PlaceholderComponentLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, iLoadStrategyCallback)

    /**
     * Always uses the normal strategy with isRefreshDataOnly set to true, so there is no cache or
     * placeholder step.
     */
    override fun refreshComponent(componentModel: ComponentModel) {
        normalComponentLoadStrategy.load(componentModel, true, false)
    }

    protected open fun onPageProtocolReceived(pageProtocol: PageProtocol?, isRefreshDataOnly: Boolean) {
        pageProtocol?.let { protocol ->
            if (!protocol.components.isNullOrEmpty()) {
                if (!isRefreshDataOnly) {
                    CyberLog.d("parsePageProtocol not same PageProtocol")
                    pageModel.parsePageProtocol(protocol)
                }
                // Returns before any callback if the page model is unavailable; in refresh mode no
                // parse happens, so the existing model is checked.
                if (!pageModel.isAvailable()) {
                    return
                }
                if (!isRefreshDataOnly) {
                    // false marks the main page; onExtraPageProtocolReceived passes true.
                    iLoadStrategyCallback.onUpdatePage(false)
                }
                iLoadStrategyCallback.onPageProtocolReceived(protocol)
            }
        }
    }

    open fun notifyComponentModelsLoad(isRefreshDataOnly: Boolean) {
        if (!isRefreshDataOnly) {
            // Placeholder components load and are pushed to the callback before any real data
            // loads below.
            pageModel.componentModels
                .filter { it.usePlaceHolder }
                .forEach {
                    placeholderComponentLoadStrategy.load(it, isRefreshDataOnly, false)
                    iLoadStrategyCallback.onRefreshComponentData(it)
                }
        }

        // 加载浮层组件
        loadForNotSSR(pageModel.floatingModel, isRefreshDataOnly)
        pageModel.componentModels.forEach {
            loadForNotSSR(it, isRefreshDataOnly)
        }
    }

    /**
     * Skips components whose protocol is null or supports SSR; for the rest, a cache load comes
     * before the normal load when isLoadCacheFirst is set and this is not a refresh.
     */
    private fun loadForNotSSR(componentModel: ComponentModel?, isRefreshDataOnly: Boolean) {
        componentModel?.let {
            if (it.componentProtocol != null && !it.componentProtocol!!.supportSSR) {
                if (!isRefreshDataOnly && it.componentProtocol?.isLoadCacheFirst == true) {
                    cacheComponentLoadStrategy.load(it, isRefreshDataOnly, false)
                }
                normalComponentLoadStrategy.load(it, isRefreshDataOnly, false)
            }
        }

    }

    protected open fun onExtraPageProtocolReceived(pageProtocol: PageProtocol?, isRefreshDataOnly: Boolean) {
        pageProtocol?.let { protocol ->
            if (protocol.components != null) {
                if (!isRefreshDataOnly) {
                    CyberLog.d("parsePageProtocol not same extraPageProtocol")
                    pageModel.parseExtraPageProtocol(protocol)
                }
                if (!pageModel.isAvailable()) {
                    return
                }
                if (!isRefreshDataOnly) {
                    iLoadStrategyCallback.onUpdatePage(true)
                }
                iLoadStrategyCallback.onPageProtocolReceived(protocol)
            }
        }
    }

    /**
     * Mirrors notifyComponentModelsLoad for extraPageComponentModels, but without a floating
     * model, and uses loadExtraPageComponent for the normal load.
     */
    open fun notifyExtraComponentModelsLoad(isRefreshDataOnly: Boolean) {
        if (!isRefreshDataOnly) {
            pageModel.extraPageComponentModels
                .filter { it.usePlaceHolder }
                .forEach {
                    placeholderComponentLoadStrategy.load(it, isRefreshDataOnly, false)
                    iLoadStrategyCallback.onRefreshComponentData(it)
                }
        }
        pageModel.extraPageComponentModels.forEach {
            if (it.componentProtocol != null && !it.componentProtocol!!.supportSSR) {
                if (!isRefreshDataOnly && it.componentProtocol?.isLoadCacheFirst == true) {
                    cacheComponentLoadStrategy.load(it, isRefreshDataOnly, false)
                }
                normalComponentLoadStrategy.loadExtraPageComponent(it, isRefreshDataOnly, false)
            }
        }
    }
}
