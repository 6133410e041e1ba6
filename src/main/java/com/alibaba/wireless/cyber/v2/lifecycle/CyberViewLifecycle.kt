/*
 * Acts as the single view lifecycle sink that rendering code calls, relaying these events to every
 * observer it holds: item view creation, binding and window attach/detach, template rendering and
 * download results, component data updates and list data changes. Observers sit in a HashMap keyed
 * by getName(), so one observer per name survives and notification order is not fixed.
 * Construction registers an exposure observer and a logging observer, both built from the same
 * context. The class is open, but registerObserver and unregisterObserver are final, so subclasses
 * can change how an event is forwarded but not how observers are stored.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import android.view.View
import com.alibaba.wireless.cyber.v2.common.LogCyberLifecycle
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.datatrack.ExposeLifecycleObserver
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

open class CyberViewLifecycle(private val cyberContext: CyberContext) : ICyberViewLifecycle {
    /**
     * Initialized before the init block runs, because Kotlin executes property initializers and
     * init blocks in declaration order, and the two default registrations depend on that.
     */
    private val observers = HashMap<String, ICyberViewLifecycle>()
    override fun getName(): String = "CyberViewLifecycle"

    init {
        registerObserver(ExposeLifecycleObserver(cyberContext))
        registerObserver(LogCyberLifecycle(cyberContext))
    }

    fun registerObserver(observer: ICyberViewLifecycle) {
        // An observer reporting a name already in the map replaces the existing entry, so two
        // distinct observers must return different names for both to receive events.
        observers[observer.getName()] = observer
    }

    fun unregisterObserver(observer: ICyberViewLifecycle) {
        // Looks up by name only, so the argument need not be the same instance that was
        // registered.
        observers.remove(observer.getName())
    }

    override fun onItemViewCreated(id: String, itemNodeKey: String?, renderResult: ViewResultState?) {
        observers.forEach { it.value.onItemViewCreated(id, itemNodeKey, renderResult) }
    }

    override fun onItemViewBind(id: String, itemView: View, itemNode: Any, itemPosition: Int) {
        observers.forEach { it.value.onItemViewBind(id, itemView, itemNode, itemPosition) }
    }

    override fun onItemViewAttachedToWindow(id: String, itemView: View, itemNode: Any?, itemPosition: Int) {
        observers.forEach { it.value.onItemViewAttachedToWindow(id, itemView, itemNode, itemPosition) }
    }

    override fun onItemViewDetachedFromWindow(id: String, itemView: View, itemNode: Any?, itemPosition: Int) {
        observers.forEach { it.value.onItemViewDetachedFromWindow(id, itemView, itemNode, itemPosition) }
    }

    override fun onRenderTemplateStarted(template: Template?) {
        observers.forEach { it.value.onRenderTemplateStarted(template) }
    }

    override fun onRenderTemplateFinished(template: Template?, renderResult: ViewResultState?) {
        observers.forEach { it.value.onRenderTemplateFinished(template, renderResult) }
    }

    override fun onUpdateComponentDataStarted(component: Component) {
        observers.forEach { it.value.onUpdateComponentDataStarted(component) }
    }

    override fun onUpdateComponentDataFinished(component: Component) {
        observers.forEach { it.value.onUpdateComponentDataFinished(component) }
    }

    override fun onTemplateDownloadSucceed(template: Template?) {
        observers.forEach { it.value.onTemplateDownloadSucceed(template) }
    }

    override fun onTemplateDownloadFailed(template: Template?) {
        observers.forEach { it.value.onTemplateDownloadFailed(template) }
    }

    override fun onSetData(currentDataSize: Int, setDataSize: Int) {
        observers.forEach { it.value.onSetData(currentDataSize, setDataSize) }
    }

    /**
     * This two-size form and the five-argument form below are separate overloads, and each is
     * forwarded only to the matching overload on the observers.
     */
    override fun onChangeData(currentDataSize: Int, newDataSize: Int) {
        observers.forEach { it.value.onChangeData(currentDataSize, newDataSize) }
    }

    override fun onChangeData(currentDataSize: Int, changeDataIndex: Int, firstVisiblePosition: Int, lastVisiblePosition: Int, succeed: Boolean) {
        observers.forEach { it.value.onChangeData(currentDataSize, changeDataIndex, firstVisiblePosition, lastVisiblePosition, succeed) }
    }

    override fun onAddData(currentDataSize: Int, addPosition: Int, addDataSize: Int, succeed: Boolean) {
        observers.forEach { it.value.onAddData(currentDataSize, addPosition, addDataSize, succeed) }
    }

    override fun onRemoveData(currentDataSize: Int, removePosition: Int, removeDataSize: Int, succeed: Boolean) {
        observers.forEach { it.value.onRemoveData(currentDataSize, removePosition, removeDataSize, succeed) }
    }

    override fun onViewAttachedToWindow(v: View) {
        observers.forEach { it.value.onViewAttachedToWindow(v) }
    }

    override fun onViewDetachedFromWindow(v: View) {
        observers.forEach { it.value.onViewDetachedFromWindow(v) }
    }

}
