/*
 * Loads the page protocol like the normal strategy, but first splits it into a main page and an
 * extra page. The main part is applied and its components loaded right away. The extra part waits
 * in extraPageProtocol until firstLoadExtraComponent is called. The AtomicBoolean records a
 * request for extra components made before the protocol arrived, which dealNetResult answers once.
 * Subclasses choose the extra components by overriding filterExtraComponentCondition.
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner

import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.model.PageProtocolResponse
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.net.NetResult

import java.util.concurrent.atomic.AtomicBoolean

open class SerialPageLoadStrategy(
    lifecycleOwner: LifecycleOwner,
    pageModel: PageModel,
    cyberLoadMonitor: CyberLoadMonitor,
    repository: IRepository,
    iLoadStrategyCallback: ILoadStrategyCallback
) : AbstractLoadStrategy(
    lifecycleOwner,
    pageModel,
    cyberLoadMonitor,
    repository,
    iLoadStrategyCallback
) {
    internal var mainPageProtocol: PageProtocol? = null
    internal var extraPageProtocol: PageProtocol? = null
    /**
     * Set by firstLoadExtraComponent and cleared by dealNetResult after it notifies the extra
     * page.
     */
    internal var enableLoadExtraComponent = AtomicBoolean(false)

    override fun load() {
        cyberLoadMonitor.onNormalPageLoadStarted()
        pageModel.load(repository)?.observe(lifecycleOwner, { netResult ->
            dealNetResult(netResult)
        })
    }

    @Synchronized
    private fun dealNetResult(result: NetResult?) {
        if (result != null && result.isApiSuccess && result.data is PageProtocolResponse) {
            val pageProtocol = (result.data as PageProtocolResponse).data
            cyberLoadMonitor.onPageProtocolLoadSucceed(pageProtocol)
            // departPageProtocol removes the extra components from pageProtocol itself, so
            // mainPage is that same object with fewer components.
            val (mainPage, extraPage) = departPageProtocol(pageProtocol)
            mainPageProtocol = mainPage
            extraPageProtocol = extraPage
            // Compared against the main part only, so extra components do not affect isDiff.
            val isDiff = pageModel.pageProtocol == mainPageProtocol
            onPageProtocolReceived(mainPageProtocol, isDiff)
            notifyComponentModelsLoad(isDiff)
            //已开启额外组件加载且存在额外组件时，以空组件列表的主页面协议通知额外页面
            if (enableLoadExtraComponent.get() && extraPageProtocol != null) {
                //去掉组件item
                val page = mainPageProtocol?.copy()
                // The extra page is notified with the main page's fields, an empty component list
                // and isDiff false; notifyExtraComponentModelsLoad is not called on this path.
                page?.components = mutableListOf()
                onExtraPageProtocolReceived(page, false)
                // Reset so that a later result does not notify the extra page again until
                // firstLoadExtraComponent sets the flag once more.
                enableLoadExtraComponent.set(false)
            }
            //数据缓存
            pageModel.writeCache(repository)
        } else {
            cyberLoadMonitor.onPageLoadFailed(
                pageModel,
                "net result is null or api is not success or data is not PageProtocolResponse"
            )
            iLoadStrategyCallback.onRequestError(false)
        }
    }

    /**
     * If the protocol has already arrived, the extra page is applied and its components loaded
     * now; otherwise only the flag is set. extraPageProtocol is never cleared, so repeated calls
     * repeat the notification.
     */
    open fun firstLoadExtraComponent() {
        enableLoadExtraComponent.set(true)
        if (extraPageProtocol != null) {
            val isDiff = pageModel.extraPageProtocol == extraPageProtocol
            onExtraPageProtocolReceived(extraPageProtocol, isDiff)
            notifyExtraComponentModelsLoad(isDiff)
        }
    }

    open fun departPageProtocol(protocol: PageProtocol?): Pair<PageProtocol?, PageProtocol?> {
        if (protocol == null) {
            return Pair(null, null)
        }
        // Example: components [A, B, C] with the filter true only for B give extraComponents [B]
        // and leave protocol with [A, C].
        val extraComponents = protocol.components?.filterTo(mutableListOf()) {
            this@SerialPageLoadStrategy.filterExtraComponentCondition(it)
        }
        protocol.components?.removeAll { filterExtraComponentCondition(it) }
        // A null or empty extra list gives a null extra part, and since the default filter returns
        // false, the base class always yields null here.
        val extraPageProtocol = if (extraComponents.isNullOrEmpty()) {
            null
        } else {
            // The extra page takes its other fields from protocol.copy() but gets a new list
            // holding only the extra components.
            protocol.copy().also { pageProtocol ->
                pageProtocol.components = mutableListOf<ComponentProtocol>().also {
                    it.clear()
                    it.addAll(extraComponents)
                }
            }
        }
        return Pair(protocol, extraPageProtocol)
    }

    /**
     * Return true for components that belong on the extra page; the base class keeps every
     * component on the main page.
     */
    open fun filterExtraComponentCondition(componentProtocol: ComponentProtocol): Boolean {
        return false
    }
}
