/*
 * Sends one data-binding request for each protocol component that still lacks data, is not of
 * render type "list" and has a binding. Each response is pushed into the container renderer under
 * that component's key. The load lifecycle is notified when each request starts and when it
 * succeeds or fails. The callback fires once per requested component, so a caller can get several
 * results from one load. refresh re-requests a single component by id without the hasData or
 * render-type checks, and with no lifecycle or callback notifications.
 */
package com.alibaba.wireless.cyber.v2.dataloader

import android.content.Context
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.request.CyberGatewayRepository

class ComponentDataLoader : DataLoader() {
    override fun load(
        context: Context,
        cyberContext: CyberContext,
        repository: CyberGatewayRepository,
        params: java.util.HashMap<String, String>,
        callback: ((LoadResult) -> Unit)?
    ) {
        // With no protocol or component map, nothing is requested and the callback is never
        // invoked.
        cyberContext.protocol?.component?.let { components ->
            components.forEach {
                val key = it.key
                val component = it.value
                // For example, a component that already has data, or one with renderType "list",
                // is skipped here and produces no callback.
                if (!component.hasData() && component.template.renderType != "list" && component.template?.dataBinding != null) {
                    cyberContext.lifecycle.loadLifecycle.onLoadComponentStarted(component)

                    // Each component gets its own LoadResult in DEFAULT mode, and its result type
                    // is filled in when the request finishes.
                    val result = LoadResult(component, LoadMode.DEFAULT)
                    // The non-null assertion relies on the dataBinding check in the condition
                    // above.
                    repository.loadDataBindingRequest(
                        component.template?.dataBinding!!,
                        params,
                        onSucceed = { json ->
                            cyberContext.lifecycle.loadLifecycle.onLoadComponentSucceed(component)

                            cyberContext.containerRenderer.updateData(
                                context,
                                key,
                                json
                            )

                            if (callback != null) {
                                // Set just before invoking, so the callback sees the final outcome
                                // of this component's request.
                                result.result = LoadResultType.SUCCEED
                                callback.invoke(result)
                            }
                        },
                        onFailed = {
                            cyberContext.lifecycle.loadLifecycle.onLoadComponentFailed(component)

                            if (callback != null) {
                                result.result = LoadResultType.FAILED
                                callback.invoke(result)
                            }
                        }
                    )
                }
            }
        }
    }

    override fun refresh(
        context: Context,
        cyberContext: CyberContext,
        repository: CyberGatewayRepository,
        params: java.util.HashMap<String, String>,
        componentId: String
    ) {
        // An unknown componentId or a component without a binding sends no request, and failures
        // are ignored.
        cyberContext.protocol?.component?.let { components ->
            components[componentId]?.template?.dataBinding?.let {
                repository.loadDataBindingRequest(
                    it,
                    params,
                    onSucceed = { json ->
                        cyberContext.containerRenderer.updateData(
                            context,
                            componentId,
                            json
                        )
                    },
                    onFailed = {

                    }
                )
            }
        }
    }
}
