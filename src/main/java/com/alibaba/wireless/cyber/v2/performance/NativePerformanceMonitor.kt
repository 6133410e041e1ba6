/*
 * Reports how long native template renders and data updates take, as "CyberMonitor" custom events
 * through DataTrack. Reporting only happens when the config center enables it for the context's
 * biz and the sampling check passes. The render lifecycle calls afterRenderTemplate and
 * afterUpdateData once each step is done. Both hooks build the same string map and differ only in
 * the stage value and how they reach the template. The before-hooks do nothing, so no state is
 * kept between calls.
 */
package com.alibaba.wireless.cyber.v2.performance

import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.common.isSampled
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberNativeRenderLifecycle
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.ut.DataTrack

class NativePerformanceMonitor(
        private val cyberContext: CyberContext
) : ICyberNativeRenderLifecycle {
    override fun getName(): String {
        return "NativePerformanceMonitor"
    }

    override fun afterRenderTemplate(
            template: Template?,
            renderResult: ViewResultState?,
            consumeTime: Long
    ) {
        // A null template skips reporting entirely, even when monitoring is switched on.
        template?.let {
            // The config switch is checked first, so isSampled is only consulted when monitoring
            // is enabled for this biz.
            if (CyberConfigCenter.isNativeMonitorEnable(cyberContext.biz) && isSampled()) {
                val args = mutableMapOf<String,String>()
                args["stage"] = "afterRenderTemplate"
                args["template"] = it.getComponentType()
                // A null result is sent as an empty string rather than left out, so every event
                // carries the same five keys.
                args["renderResult"] = renderResult?.name?:""
                // The duration is passed through in the caller's unit, so 42 becomes "42".
                args["consumeTime"] = "${consumeTime}"
                args["renderType"] = "native"
                // The event is filed under bizKey, while the enable check above uses biz.
                DataTrack.getInstance().customEvent(cyberContext.bizKey, "CyberMonitor", args)
            }
        }
    }

    override fun afterUpdateData(
            component: Component,
            renderResult: ViewResultState?,
            consumeTime: Long
    ) {
        if (CyberConfigCenter.isNativeMonitorEnable(cyberContext.biz) && isSampled()) {
            val args = mutableMapOf<String,String>()
            args["stage"] = "afterUpdateData"
            // Here the template comes from the non-null component, so there is no null-template
            // early exit.
            args["template"] = component.template.getComponentType()
            args["renderResult"] = renderResult?.name?:""
            args["consumeTime"] = "${consumeTime}"
            args["renderType"] = "native"
            DataTrack.getInstance().customEvent(cyberContext.bizKey, "CyberMonitor", args)
        }
    }

    override fun beforeRenderTemplate(template: Template?) {
    }

    override fun beforeUpdateData(component: Component) {
    }

}
