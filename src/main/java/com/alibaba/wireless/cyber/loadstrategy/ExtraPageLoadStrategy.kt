/*
 * Fetches an extra page over the network when pageModel has extra params. The response is posted
 * to the main thread and checked there. Each outcome is reported to cyberLoadMonitor. On success
 * the protocol is applied to pageModel as new or as a data-only refresh, and then written back to
 * the cache.
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner

import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocolResponse
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.Handler_

class ExtraPageLoadStrategy(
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
        val extraParamsModelSize = pageModel.extraParamsModel.size
        // With no extra params, no request is sent and the monitor sees no start event.
        if (extraParamsModelSize == 0) {
            return
        }
        cyberLoadMonitor.onExtraPageNetLoadStarted()
        pageModel.loadExtraPage(repository, object : NetDataListener {
            override fun onProgress(desc: String?, progress: Int, total: Int) {
            }

            override fun onDataArrive(netResult: NetResult?) {
                // Results are handled on the main thread through Handler_, so pageModel and the
                // callbacks are touched there.
                Handler_.getInstance().post { dealExtraNetResult(netResult) }
            }
        })
    }

    private fun dealExtraNetResult(netResult: NetResult?) {
        // A null result, a failed API or an unexpected data type all take this path: the callback
        // gets a request error flagged false, and nothing is written to the cache.
        if (netResult == null || !netResult.isApiSuccess || netResult.data !is PageProtocolResponse) {
            cyberLoadMonitor.onExtraPageLoadFailed(pageModel, "net result is null or api is not success or data is not PageProtocolResponse")
            iLoadStrategyCallback.onRequestError(false)
            return
        }
        val pageProtocol = (netResult.data as PageProtocolResponse).data
        cyberLoadMonitor.onExtraPageProtocolLoadSucceed(pageProtocol)
        // A protocol equal to the current extra protocol means only component data needs
        // refreshing.
        val isRefreshDataOnly = pageModel.extraPageProtocol == pageProtocol
        onExtraPageProtocolReceived(pageProtocol, isRefreshDataOnly)
        notifyExtraComponentModelsLoad(isRefreshDataOnly)
        // The cache is written only on success, after the components have been notified.
        pageModel.writeExtraCache(repository)
    }
}
