/*
 * Per-context dispatcher for native template rendering and component data updates: each
 * before/after call, with its result state and elapsed time, goes unchanged to every observer in a
 * name-keyed map. A log observer and a native performance monitor for the given context are
 * registered when the instance is built.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.LogCyberLifecycle
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.cyber.v2.performance.NativePerformanceMonitor

class CyberNativeRenderLifecycle(cyberContext: CyberContext) : ICyberNativeRenderLifecycle {

    override fun getName(): String {
        return "CyberNativeRenderLifecycle"
    }

    /**
     * One observer per name, so a second observer with the same name replaces the first, and
     * unregister removes whichever observer holds that name.
     */
    private val observers: HashMap<String, ICyberNativeRenderLifecycle> = HashMap()

    fun registerObserver(observer: ICyberNativeRenderLifecycle) {
        observers[observer.getName()] = observer
    }

    fun unregisterObserver(observer: ICyberNativeRenderLifecycle) {
        observers.remove(observer.getName())
    }

    init {
        registerObserver(LogCyberLifecycle(cyberContext))
        registerObserver(NativePerformanceMonitor(cyberContext))
    }

    override fun beforeRenderTemplate(template: Template?) {
        observers.entries.forEach {
            it.value.beforeRenderTemplate(template)
        }
    }

    /**
     * template and renderResult may be null, and consumeTime is forwarded as measured by the
     * caller, so observers receive all three without checks.
     */
    override fun afterRenderTemplate(
        template: Template?,
        renderResult: ViewResultState?,
        consumeTime: Long
    ) {
        observers.entries.forEach {
            it.value.afterRenderTemplate(template, renderResult, consumeTime)
        }
    }

    override fun beforeUpdateData(component: Component) {
        observers.entries.forEach {
            it.value.beforeUpdateData(component)
        }
    }

    override fun afterUpdateData(
        component: Component,
        renderResult: ViewResultState?,
        consumeTime: Long
    ) {
        observers.entries.forEach {
            it.value.afterUpdateData(component, renderResult, consumeTime)
        }
    }
}
