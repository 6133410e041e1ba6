/*
 * Per-context dispatcher for DinamicX template pre-creation and rendering: each before/after call
 * is passed unchanged to every observer in a name-keyed map. Each instance starts with a log
 * observer and a performance monitor built from the same CyberContext, so events from one context
 * reach only that context's observers.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.LogCyberLifecycle
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.performance.DXPerformanceMonitor
import com.taobao.android.dinamicx.DXError
import com.taobao.android.dinamicx.DXPerformInfo
import com.taobao.android.dinamicx.template.download.DXTemplateItem

class CyberDXRenderLifecycle(private val cyberContext: CyberContext) : ICyberDXRenderLifecycle {

    override fun getName(): String {
        return "CyberDXRenderLifecycle"
    }

    /**
     * One observer per name: a repeat name replaces the earlier observer, and unregister removes
     * by name. The order of calls across observers follows HashMap iteration and is not fixed.
     */
    private val observers: HashMap<String, ICyberDXRenderLifecycle> = HashMap()

    fun registerObserver(observer: ICyberDXRenderLifecycle) {
        observers[observer.getName()] = observer
    }

    fun unregisterObserver(observer: ICyberDXRenderLifecycle) {
        observers.remove(observer.getName())
    }

    /**
     * Placed after the map so that the map is initialised before these registrations run.
     */
    init {
        registerObserver(LogCyberLifecycle(cyberContext))
        registerObserver(DXPerformanceMonitor(cyberContext))
    }

    /**
     * 预创建模板之前
     */
    override fun beforePreCreate(template: DXTemplateItem?) {
        observers.entries.forEach {
            it.value.beforePreCreate(template)
        }
    }

    /**
     * 预创建模板之后
     */
    override fun afterPreCreate(
        template: DXTemplateItem?,
        renderState: ViewResultState,
        dxError: DXError?,
        dxPrefInfo: DXPerformInfo?,
        perfromTrackData: Map<String, String>?,
        hitStatus: Int
    ) {
        // Errors, performance info, track data and hitStatus are forwarded as received, nulls
        // included, and observers decide what a null means.
        observers.entries.forEach {
            it.value.afterPreCreate(
                template,
                renderState,
                dxError,
                dxPrefInfo,
                perfromTrackData,
                hitStatus
            )
        }
    }

    /**
     * 渲染模板之前
     */
    override fun beforeRenderTemplate(template: DXTemplateItem?) {
        observers.entries.forEach {
            it.value.beforeRenderTemplate(template)
        }
    }

    /**
     * 渲染模板之后
     */
    override fun afterRenderTemplate(
        template: DXTemplateItem?,
        dxError: DXError?,
        dxPrefInfo: DXPerformInfo?,
        perfromTrackData: Map<String, String>?,
        hitStatus: Int
    ) {
        observers.entries.forEach {
            it.value.afterRenderTemplate(
                template,
                dxError,
                dxPrefInfo,
                perfromTrackData,
                hitStatus
            )
        }
    }
}
