/*
 * Fans each performance callback out to a set of observers held in a map keyed by observer name,
 * so the class does nothing but forward its arguments unchanged. Two observers are registered at
 * construction, both built from the same context, and callers can add or remove more later.
 * Because the map is a HashMap, the order in which observers receive an event is not fixed.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.LogCyberLifecycle
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.performance.CyberPerformanceMonitor

class CyberPerformanceLifecycle(private val cyberContext: CyberContext) : ICyberPerformanceLifecycle {
    override fun getName(): String = "CyberPerformanceLifecycle"
    /**
     * Keyed by name, so a second observer with an existing name replaces the first.
     */
    private val observers = HashMap<String, ICyberPerformanceLifecycle>()

    init {
        registerObserver(LogCyberLifecycle(cyberContext))
        registerObserver(CyberPerformanceMonitor(cyberContext))
    }

    fun registerObserver(observer: ICyberPerformanceLifecycle) {
        observers[observer.name] = observer
    }

    fun unregisterObserver(observer: ICyberPerformanceLifecycle) {
        observers.remove(observer.name)
    }

    override fun onBindBigCore(isSucceed: Int) {
        observers.forEach { it.value.onBindBigCore(isSucceed) }
    }

    override fun onBoostCpu(isSucceed: Boolean) {
        observers.forEach { it.value.onBoostCpu(isSucceed) }
    }

    override fun onBindSameNode(position: Int, node: Any) {
        observers.forEach { it.value.onBindSameNode(position, node) }
    }

    override fun onPutViewHolderCache(viewType: Int, template: String?) {
        observers.forEach { it.value.onPutViewHolderCache(viewType, template) }
    }

    override fun onGetViewHolderCache(viewType: Int) {
        observers.forEach { it.value.onGetViewHolderCache(viewType) }
    }

    override fun onHitViewHolderCache(viewType: Int, template: String?) {
        observers.forEach { it.value.onHitViewHolderCache(viewType, template) }
    }

}
