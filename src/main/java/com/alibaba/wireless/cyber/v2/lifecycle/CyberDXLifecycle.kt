/*
 * Process-wide singleton that fans out DinamicX engine events to every observer in a name-keyed
 * map: engine build time, registration of widgets, events, parsers and abilities, template
 * pre-download and download results, and pre-render timing. Each callback forwards its arguments
 * unchanged. A log observer and a global performance monitor are added when the object is first
 * initialised.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.DXDownloadState
import com.alibaba.wireless.cyber.v2.common.LogDXLifecycle
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.cyber.v2.performance.DXGlobalPerformanceMonitor
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.parser.IDXDataParser
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode

object CyberDXLifecycle : ICyberDXLifecycle {

    override fun getName(): String {
        return "CyberDXLifecycle"
    }

    /**
     * Keyed by getName(), so there is at most one observer per name, and registering a second
     * observer with an existing name replaces the first. HashMap iteration has no fixed order, so
     * observers must not depend on being called before or after each other.
     */
    private val observers: HashMap<String, ICyberDXLifecycle> = HashMap()

    fun registerObserver(observer: ICyberDXLifecycle) {
        observers[observer.getName()] = observer
    }

    /**
     * Removal goes by name only, so this drops whichever observer holds that name, even if it is a
     * different instance from the argument.
     */
    fun unregisterObserver(observer: ICyberDXLifecycle) {
        observers.remove(observer.getName())
    }

    /**
     * Must stay below the observers declaration, because Kotlin runs property initialisers and
     * init blocks in source order and the map would still be null here otherwise.
     */
    init {
        registerObserver(LogDXLifecycle())
        registerObserver(DXGlobalPerformanceMonitor())
    }

    override fun onEngineBuilt(biz: String, subBiz: String?, consumeTime: Long) {
        // If an observer throws, the exception leaves forEach and the observers not yet visited
        // miss the event. Registering or unregistering from inside a callback changes the map
        // mid-iteration and throws ConcurrentModificationException.
        observers.entries.forEach {
            it.value.onEngineBuilt(biz, subBiz, consumeTime)
        }
    }

    override fun onRegister(
        biz: String,
        subBiz: String?,
        viewIdentify: Long,
        dxWidgetNodeBuilder: IDXBuilderWidgetNode
    ) {
        observers.entries.forEach {
            it.value.onRegister(biz, subBiz, viewIdentify, dxWidgetNodeBuilder)
        }
    }

    /**
     * The four onRegister overloads differ only in the type of the last argument, so the compiler
     * picks one from the static type at the call site, and each forwards to the matching overload
     * on the observers.
     */
    override fun onRegister(
        biz: String,
        subBiz: String?,
        eventIdentify: Long,
        eventHandler: IDXEventHandler
    ) {
        observers.entries.forEach {
            it.value.onRegister(biz, subBiz, eventIdentify, eventHandler)
        }
    }

    override fun onRegister(
        biz: String,
        subBiz: String?,
        parserIdentify: Long,
        parser: IDXDataParser
    ) {
        observers.entries.forEach {
            it.value.onRegister(biz, subBiz, parserIdentify, parser)
        }
    }

    override fun onRegister(
        biz: String,
        subBiz: String?,
        atomicEventKey: Long,
        baseAbility: AKIBuilderAbility<Any>
    ) {
        observers.entries.forEach {
            it.value.onRegister(biz, subBiz, atomicEventKey, baseAbility)
        }
    }

    override fun onPreDownloadTemplateChanged(templateStr: String?) {
        observers.entries.forEach {
            it.value.onPreDownloadTemplateChanged(templateStr)
        }
    }

    override fun onPreDownloadTemplateStarted(templates: Set<Template>) {
        observers.entries.forEach {
            it.value.onPreDownloadTemplateStarted(templates)
        }
    }

    override fun onDownloadTemplateStarted(templates: ArrayList<DXTemplateItem>) {
        observers.entries.forEach {
            it.value.onDownloadTemplateStarted(templates)
        }
    }

    override fun onDownloadTemplateSucceed(
        template: DXTemplateItem,
        reason: DXDownloadState
    ) {
        observers.entries.forEach {
            it.value.onDownloadTemplateSucceed(template, reason)
        }
    }

    override fun onDownloadTemplateFailed(
        template: DXTemplateItem,
        reason: DXDownloadState
    ) {
        observers.entries.forEach {
            it.value.onDownloadTemplateFailed(template, reason)
        }
    }

    override fun onPreRenderTemplateFinished(template: DXTemplateItem, consumeTime: Long) {
        observers.entries.forEach {
            it.value.onPreRenderTemplateFinished(template, consumeTime)
        }
    }
}
