/*
 * Loads the data of one component and hands it to ILoadStrategyCallback. The data comes either
 * straight from the componentData already in the component's protocol or from a fetch the
 * component runs through the repository. Both load and loadExtraPageComponent report start,
 * success, downgrade or failure to cyberLoadMonitor. On success they pass the data to a handler
 * method that stores it on the model, updates load-more state for list components, asks for a
 * refresh and writes the cache when the model wants it. The two paths differ in the params model
 * sent, the success test and whether the model must still belong to pageModel.
 */
package com.alibaba.wireless.cyber.loadstrategy

import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.log.CyberLoadMonitor
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentModel
import com.alibaba.wireless.cyber.model.ListComponentModel
import com.alibaba.wireless.cyber.model.PageModel
import com.alibaba.wireless.cyber.repository.IRepository
import com.alibaba.wireless.net.NetDataListener
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.Handler_

class NormalComponentLoadStrategy(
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
    /**
     * When componentModel is null, only the start event is reported, and neither the success nor
     * the fail callback fires.
     */
    override fun load(
        componentModel: ComponentModel?,
        isRefreshDataOnly: Boolean,
        isDowngrade: Boolean
    ) {
        cyberLoadMonitor.onComponentDataLoadStarted(componentModel?.componentProtocol)
        // Inline data wins: a model whose protocol already carries componentData is applied at
        // once, with no network call and no succeed event sent to the monitor.
        if (componentModel != null && componentModel.hasComponentData) {
            val componentData = componentModel.componentProtocol?.componentData!!
            handlerComponentModel(componentModel, componentData)
            iLoadStrategyCallback.onComponentLoadSuccess(componentModel, componentData)
        } else {
            // Fetches with pageModel.paramsModel, and progress updates are ignored.
            componentModel?.load(repository, pageModel.paramsModel, object : NetDataListener {
                override fun onProgress(desc: String?, size: Int, total: Int) {
                }

                override fun onDataArrive(netRes: NetResult?) {
                    // A null result is dropped silently, so neither callback fires for this
                    // request.
                    if (netRes == null) {
                        return
                    }
                    // The body must be a JSONObject with the payload under its "data" key; any
                    // other shape leaves dataModel null and falls into the failure branch.
                    val data = netRes.data as? JSONObject
                    val dataModel = data?.getJSONObject("data")
                    // Monitoring and callbacks run inside the task posted through Handler_, not
                    // directly in onDataArrive.
                    Handler_.getInstance().post {
                        // Success needs all three of isApiSuccess, a "data" object and at least
                        // one key in it; for example, {"data":{}} with isApiSuccess true is
                        // reported as a failure.
                        if (netRes.isApiSuccess && dataModel != null && !dataModel.isEmpty()) {
                            // isDowngrade only picks which monitor event is recorded, and the data
                            // handling after it is the same either way.
                            if (isDowngrade) {
                                cyberLoadMonitor.onSSEComponentDataLoadDowngraded(componentModel.componentProtocol)
                            } else {
                                cyberLoadMonitor.onComponentDataLoadSucceed(componentModel.componentProtocol)
                            }
                            handlerComponentModel(componentModel, dataModel)
                            iLoadStrategyCallback.onComponentLoadSuccess(
                                componentModel,
                                dataModel
                            )
                        } else {
                            // Failure reports only the componentType, while the success events get
                            // the whole protocol.
                            cyberLoadMonitor.onComponentDataLoadFailed(
                                componentModel.componentProtocol?.componentType
                            )
                            iLoadStrategyCallback.onComponentLoadFail(componentModel)
                        }
                    }
                }
            })
        }
    }

    /**
     * Same flow as load, but it fetches with pageModel.extraParamsModel and applies results
     * through handlerExtraComponentModel, which does not require the model to be registered in
     * pageModel.
     */
    fun loadExtraPageComponent(
        componentModel: ComponentModel?,
        isRefreshDataOnly: Boolean,
        isDowngrade: Boolean
    ) {
        cyberLoadMonitor.onComponentDataLoadStarted(componentModel?.componentProtocol)
        if (componentModel != null && componentModel.hasComponentData) {
            val componentData = componentModel.componentProtocol?.componentData!!
            handlerComponentModel(componentModel, componentData)
            iLoadStrategyCallback.onComponentLoadSuccess(componentModel, componentData)
        } else {
            componentModel?.load(repository, pageModel.extraParamsModel, object : NetDataListener {
                override fun onProgress(desc: String?, size: Int, total: Int) {
                }

                override fun onDataArrive(netRes: NetResult?) {
                    if (netRes == null) {
                        return
                    }
                    Handler_.getInstance().post {
                        // Unlike load, any non-null "data" object counts as success here, with no
                        // emptiness check on "data".
                        val dataModel = (netRes.data as? JSONObject)?.getJSONObject("data")
                        if (netRes.isApiSuccess && dataModel != null) {
                            if (isDowngrade) {
                                cyberLoadMonitor.onSSEComponentDataLoadDowngraded(componentModel.componentProtocol)
                            } else {
                                cyberLoadMonitor.onComponentDataLoadSucceed(componentModel.componentProtocol)
                            }
                            // Because this uses the extra handler, the data is applied even when
                            // pageModel.componentModelExist would reject this model.
                            handlerExtraComponentModel(componentModel, dataModel)
                            iLoadStrategyCallback.onComponentLoadSuccess(
                                componentModel,
                                dataModel
                            )
                        } else {
                            cyberLoadMonitor.onComponentDataLoadFailed(
                                componentModel.componentProtocol?.componentType
                            )
                            iLoadStrategyCallback.onComponentLoadFail(componentModel)
                        }
                    }
                }
            })
        }
    }

    /**
     * A null model still leads to onRefreshComponentData(null), since only the data assignment and
     * the cache write are guarded against null.
     */
    internal fun handlerExtraComponentModel(componentModel: ComponentModel?, data: JSONObject) {
        componentModel?.data = data
        if (componentModel is ListComponentModel) {
            iLoadStrategyCallback.updateLoadMoreState(componentModel)
        }
        iLoadStrategyCallback.onRefreshComponentData(componentModel)
        //数据缓存
        if (componentModel != null && componentModel.needWriteCache) {
            componentModel.writeCache(repository)
        }
    }

    /**
     * Results for models that pageModel does not hold are logged and dropped, with no refresh or
     * cache write, although load still fires onComponentLoadSuccess afterwards.
     */
    fun handlerComponentModel(componentModel: ComponentModel?, data: JSONObject) {
        if (!pageModel.componentModelExist(componentModel)) {
            CyberLog.d("handlerComponentModel not exist!!")
            return
        }
        // Data is stored only after the existence check passes, so a rejected model keeps its old
        // data.
        componentModel?.data = data
        if (componentModel is ListComponentModel) {
            iLoadStrategyCallback.updateLoadMoreState(componentModel)
        }
        iLoadStrategyCallback.onRefreshComponentData(componentModel)
        //数据缓存
        if (componentModel != null && componentModel.needWriteCache) {
            componentModel.writeCache(repository)
        }
    }
}
