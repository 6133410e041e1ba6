/*
 * Turns a native component into a View and feeds it component data, timing each step through
 * nativeRenderLifecycle. renderTemplate asks NativeComponentManager for a component and wraps it
 * in a ViewResult. renderData chains renderTemplate and then updateData when a view came back.
 * updateData hands the component to the view's onUpdate.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import android.view.View

import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.taobao.monitor.impl.util.TimeUtils

class NativeRenderer : IComponentRenderer<View> {

    override fun renderTemplate(
        context: Context, cyberContext: CyberContext, template: Template?
    ): ViewResult<View> {
        cyberContext.lifecycle.nativeRenderLifecycle.beforeRenderTemplate(template)
        val startTime = TimeUtils.currentTimeMillis()
        val component =
            NativeComponentManager.get(context, cyberContext, template)
        // Success requires the component to be a View; a null result from the manager, or a
        // component that is not a View, ends as FAIL. Both branches report elapsed milliseconds
        // since startTime, for example 12 when the lookup took 12 ms.
        if (component is View) {
            cyberContext.lifecycle.nativeRenderLifecycle.afterRenderTemplate(
                template, ViewResultState.SUCCESS, TimeUtils.currentTimeMillis() - startTime
            )
            return ViewResult(component, ViewResultState.SUCCESS)
        } else {
            cyberContext.lifecycle.nativeRenderLifecycle.afterRenderTemplate(
                template, ViewResultState.FAIL, TimeUtils.currentTimeMillis() - startTime
            )
            return ViewResult(null, ViewResultState.FAIL)
        }
    }

    override fun renderData(
        context: Context, cyberContext: CyberContext, component: Component
    ): ViewResult<View> {
        val viewResult: ViewResult<View> =
            renderTemplate(context, cyberContext, component.template)
        // With a FAIL result the view is null, so no data update runs.
        viewResult.view?.let {
            updateData(context, cyberContext, component, it)
        }
        return viewResult
    }

    override fun updateData(
        context: Context, cyberContext: CyberContext, component: Component, view: View
    ) {
        cyberContext.lifecycle.nativeRenderLifecycle.beforeUpdateData(component)
        val startTime = TimeUtils.currentTimeMillis()

        // A view that is not an INativeComponent gets no onUpdate and no afterUpdateData, although
        // beforeUpdateData has already been reported.
        if (view is INativeComponent) {
            // The virtual-node flag is set before onUpdate, so onUpdate already sees it on the
            // component.
            if (view is IVirtualNode) {
                component.isVirtualNode = true
            }
            view.onUpdate(context, cyberContext, component)
            cyberContext.lifecycle.nativeRenderLifecycle.afterUpdateData(
                component, ViewResultState.SUCCESS, TimeUtils.currentTimeMillis() - startTime
            )
        }
    }

}
