package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import android.view.View
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

/**
 * One renderer per renderType ("dinamic", "native", "weex2"): builds a template's view, builds a
 * view and binds a component's data to it, and binds new data to a view it built before.
 */
interface IComponentRenderer<V : View> {

    fun renderTemplate(context: Context, cyberContext: CyberContext, template: Template?): ViewResult<V>

    fun renderData(context: Context, cyberContext: CyberContext, component: Component): ViewResult<V>

    fun updateData(context: Context, cyberContext: CyberContext, component: Component, view: V)
}
