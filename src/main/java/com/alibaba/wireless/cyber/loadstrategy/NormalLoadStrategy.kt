/*
 * Loads the whole page protocol through pageModel, with the observer bound to lifecycleOwner. On a
 * successful result it hands the protocol to the base strategy, starts the component loads and
 * then caches the page. Results that are null, unsuccessful or not a PageProtocolResponse end in
 * onRequestError(false).
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner

import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocolResponse
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.net.NetResult

open class NormalLoadStrategy(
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

    override fun load() {
        cyberLoadMonitor.onNormalPageLoadStarted()
        // If pageModel.load returns null, nothing is observed and no callback ever fires.
        pageModel.load(repository)?.observe(lifecycleOwner, { netResult ->
            dealNetResult(netResult)
        })
    }

    @Synchronized
    private fun dealNetResult(result: NetResult?) {
        if (result != null && result.isApiSuccess && result.data is PageProtocolResponse) {
            val pageProtocol = (result.data as PageProtocolResponse).data
            cyberLoadMonitor.onPageProtocolLoadSucceed(pageProtocol)
            // isDiff is true when the stored protocol equals the new one, and it is passed
            // unchanged to both calls below.
            val isDiff = pageModel.pageProtocol == pageProtocol
            onPageProtocolReceived(pageProtocol, isDiff)
            notifyComponentModelsLoad(isDiff)
            pageModel.writeCache(repository)
        } else {
            cyberLoadMonitor.onPageLoadFailed(
                pageModel,
                "net result is null or api is not success or data is not PageProtocolResponse"
            )
            iLoadStrategyCallback.onRequestError(false)
        }
    }
}
