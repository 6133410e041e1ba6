/*
 * Loads a page over one streamed request, where the page protocol and each component's data arrive
 * as separate listener callbacks that report to the monitor and post their work through Handler_.
 * Component results are matched to component models by componentType and handed to
 * normalComponentLoadStrategy. downgradeLoad starts a NormalLoadStrategy whose callbacks are
 * relayed to this strategy's own callback. isDowngrading blocks a second downgrade until the relay
 * sees a page protocol or a request error.
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ListComponentModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.model.PageProtocol
import com.alibaba.wireless.cyber.repository.IDataListener
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.util.Handler_

class StreamLoadStrategy(
  lifecycleOwner: LifecycleOwner,
  pageModel: PageModel,
  cyberLoadMonitor: CyberLoadMonitor,
  repository: IRepository,
  iLoadStrategyCallback: ILoadStrategyCallback
) : AbstractLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, iLoadStrategyCallback) {

  // 是否可以只刷新数据
  private var isRefreshDataOnly = false

  // 是否正在降级
  private var isDowngrading = false

  override fun load() {
    cyberLoadMonitor.onSSELoadStarted()
    pageModel.loadStream(repository, object : IDataListener {
      override fun onPageProtocolSucceed(pageProtocol: PageProtocol) {
        // isRefreshDataOnly, set just below, is a shared field that posted blocks read only when
        // they run, so a later component failure uses the value from the most recent protocol.
        cyberLoadMonitor.onSSEPageProtocolLoadSucceed(pageProtocol)

        // 如果当前页面协议和收到的页面协议相同，则可以只进行模块数据刷新
        isRefreshDataOnly = pageModel.pageProtocol == pageProtocol

        // The comparison above runs before this block, so it sees the protocol held before
        // onPageProtocolReceived handles the new one. The steps then run in order: apply the
        // protocol, load component models, write the cache.
        Handler_.getInstance().post {
          onPageProtocolReceived(pageProtocol, isRefreshDataOnly)

          notifyComponentModelsLoad(isRefreshDataOnly)

          pageModel.writeCache(repository)
        }
      }

      override fun onComponentDataSucceed(componentName: String, data: JSONObject) {
        Handler_.getInstance().post {
          // 从pageModel中获取对应的模块model
          val componentModel = pageModel.componentModels.find {
            it.componentProtocol?.componentType == componentName
          }

          // componentModel is null when no model's componentType matches componentName, and the
          // null is still passed to both the monitor and the handler.
          cyberLoadMonitor.onSSEComponentDataLoadSucceed(componentModel?.componentProtocol)

          // 交给普通渲染去处理
          normalComponentLoadStrategy.handlerComponentModel(componentModel, data)
        }
      }

      override fun onComponentDataFailed(componentName: String) {
        cyberLoadMonitor.onSSEComponentDataLoadFailed(componentName)

        Handler_.getInstance().post {
          // 从pageModel中获取对应的模块model
          val componentModel = pageModel.componentModels.find {
            it.componentProtocol?.componentType == componentName
          }

          // The failed component is loaded again through normalComponentLoadStrategy, reading
          // isRefreshDataOnly as it stands when this block runs.
          normalComponentLoadStrategy.load(componentModel, isRefreshDataOnly, true)
        }
      }

      override fun onStreamRequestFailed(receivedDataCounts: Int?, msg: String?) {
        iLoadStrategyCallback.onRequestError(true)
        cyberLoadMonitor.onSSELoadFailed(pageModel, receivedDataCounts, msg)
      }

      // Compares the expected number of pieces, every SSR-capable component plus one for the page
      // protocol, with what the stream delivered; for example 3 of 5 components with supportSSR
      // gives 4, and receiving 3 makes the monitor log an error.
      override fun onStreamRequestFinished(receivedDataCounts: Int?) {
        // 支持SSR的模块数 + 页面协议
        val targetReceivedDataCounts = pageModel.componentModels.count {
          it.componentProtocol?.supportSSR == true
        } + 1

        cyberLoadMonitor.onSSELoadFinished(targetReceivedDataCounts, receivedDataCounts)
      }

    })

  }

  fun downgradeLoad() {
    // Ignores repeat calls while a downgraded load is running.
    if (isDowngrading) {
      return
    }

    cyberLoadMonitor.onSSELoadDowngraded()
    // The relay forwards every callback except onDataUpdateFinished to this strategy's own
    // callback, and clears isDowngrading on a page protocol or a request error so a later
    // downgrade can run.
    NormalLoadStrategy(lifecycleOwner, pageModel, cyberLoadMonitor, repository, object : ILoadStrategyCallback {
      override fun onPageProtocolReceived(pageProtocol: PageProtocol) {
        this@StreamLoadStrategy.iLoadStrategyCallback.onPageProtocolReceived(pageProtocol)
        isDowngrading = false
      }

      override fun onExtraPageProtocolReceived(pageProtocol: PageProtocol) {
        this@StreamLoadStrategy.iLoadStrategyCallback.onExtraPageProtocolReceived(pageProtocol)
      }

      override fun onRequestError(isStreamRequest: Boolean) {
        this@StreamLoadStrategy.iLoadStrategyCallback.onRequestError(isStreamRequest)
        isDowngrading = false
      }

      override fun onUpdatePage(isExtraProtocol: Boolean) {
        this@StreamLoadStrategy.iLoadStrategyCallback.onUpdatePage(isExtraProtocol)
      }

      override fun onDataUpdateFinished(componentModel: ComponentModel?) {
        // do nothing
      }

      override fun onComponentLoadSuccess(componentModel: ComponentModel?, data: JSONObject?) {
        this@StreamLoadStrategy.iLoadStrategyCallback.onComponentLoadSuccess(componentModel, data)
      }

      override fun onComponentLoadFail(componentModel: ComponentModel?) {
        this@StreamLoadStrategy.iLoadStrategyCallback.onComponentLoadFail(componentModel)
      }

      override fun onRefreshComponentData(componentModel: ComponentModel?) {
        this@StreamLoadStrategy.iLoadStrategyCallback.onRefreshComponentData(componentModel)
      }

      override fun updateLoadMoreState(listComponentModel: ListComponentModel?) {
        this@StreamLoadStrategy.iLoadStrategyCallback.updateLoadMoreState(listComponentModel)
      }
    }).load()

    isDowngrading = true
  }

}
