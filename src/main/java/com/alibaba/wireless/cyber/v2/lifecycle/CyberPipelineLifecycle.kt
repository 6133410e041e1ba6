/*
 * Forwards every pipeline step event (build, parse, render, update and the add, insert and remove
 * data edits) to each registered observer, passing the arguments through unchanged. Observers live
 * in a HashMap keyed by their getName() value, so at most one observer per name is kept and the
 * delivery order is unspecified. A logging observer is added during construction. Others may be
 * registered or unregistered at any time outside a dispatch.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.LogCyberLifecycle
import com.alibaba.wireless.cyber.v2.context.CyberContext

class CyberPipelineLifecycle(private val cyberContext: CyberContext) : ICyberPipelineLifecycle {
    override fun getName(): String = "CyberPipelineLifecycle"
    /**
     * Declared above the init block because Kotlin runs property initializers and init blocks in
     * source order. If it were moved below the init block, registerObserver would write to a map
     * that does not exist yet.
     */
    private val observers = HashMap<String, ICyberPipelineLifecycle>()

    init {
        registerObserver(LogCyberLifecycle(cyberContext))
    }

    fun registerObserver(observer: ICyberPipelineLifecycle) {
        // Registering a second observer under a name already present overwrites the earlier one
        // instead of adding to it.
        observers[observer.getName()] = observer
    }

    fun unregisterObserver(observer: ICyberPipelineLifecycle) {
        // Removal goes by name, so passing any observer whose getName() matches drops the
        // registered one, and an unknown name is ignored.
        observers.remove(observer.getName())
    }

    /**
     * Each forwarding method walks the map directly. An observer that registers or unregisters
     * from inside a callback changes the HashMap mid-iteration, which makes its iterator throw
     * ConcurrentModificationException.
     */
    override fun findViewNotFound(id: String, functionName: String) {
        observers.forEach { it.value.findViewNotFound(id, functionName) }
    }

    override fun startBuild(id: String) {
        observers.forEach { it.value.startBuild(id) }
    }

    override fun finishBuild(id: String, consumeTime: Float, isSucceed: Boolean) {
        observers.forEach { it.value.finishBuild(id, consumeTime, isSucceed) }
    }

    override fun startParse(id: String) {
        observers.forEach { it.value.startParse(id) }
    }

    override fun onParseComponentUnavailable(id: String, componentName: String) {
        observers.forEach { it.value.onParseComponentUnavailable(id, componentName) }
    }

    override fun finishParse(id: String, consumeTime: Float, isSucceed: Boolean) {
        observers.forEach { it.value.finishParse(id, consumeTime, isSucceed) }
    }

    override fun startRender(id: String) {
        observers.forEach { it.value.startRender(id) }
    }

    override fun finishRender(id: String, consumeTime: Float, isSucceed: Boolean) {
        observers.forEach { it.value.finishRender(id, consumeTime, isSucceed) }
    }

    override fun startUpdate(id: String) {
        observers.forEach { it.value.startUpdate(id) }
    }

    override fun finishUpdate(id: String, consumeTime: Float, isSucceed: Boolean) {
        observers.forEach { it.value.finishUpdate(id, consumeTime, isSucceed) }
    }

    override fun startUpdateData(id: String, componentName: String) {
        observers.forEach { it.value.startUpdateData(id, componentName) }
    }

    override fun finishUpdateData(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {
        observers.forEach { it.value.finishUpdateData(id, componentName, consumeTime, isSucceed) }
    }

    override fun startAddMore(id: String, componentName: String, count: Int) {
        observers.forEach { it.value.startAddMore(id, componentName, count) }
    }

    override fun finishAddMore(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {
        observers.forEach { it.value.finishAddMore(id, componentName, consumeTime, isSucceed) }
    }

    override fun startInsert(id: String, componentName: String, position: Int, count: Int) {
        observers.forEach { it.value.startInsert(id, componentName, position, count) }
    }

    override fun finishInsert(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {
        observers.forEach { it.value.finishInsert(id, componentName, consumeTime, isSucceed) }
    }

    override fun startRemove(id: String, componentName: String, position: Int, count: Int) {
        observers.forEach { it.value.startRemove(id, componentName, position, count) }
    }

    override fun finishRemove(id: String, componentName: String, consumeTime: Float, isSucceed: Boolean) {
        observers.forEach { it.value.finishRemove(id, componentName, consumeTime, isSucceed) }
    }


}
