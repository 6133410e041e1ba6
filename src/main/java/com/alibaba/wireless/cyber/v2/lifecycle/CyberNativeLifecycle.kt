/*
 * Process-wide dispatcher for native component registrations: both onRegister forms pass the key
 * and supplier to every observer in a name-keyed map, which starts with a log observer.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.LogNativeLifecycle

object CyberNativeLifecycle : ICyberNativeLifecycle {
    override fun getName(): String {
        return "CyberNativeLifecycle"
    }

    /**
     * A repeat name replaces the earlier observer, and the order of notification follows HashMap
     * iteration.
     */
    private val observers: HashMap<String, ICyberNativeLifecycle> = HashMap()

    fun registerObserver(observer: ICyberNativeLifecycle) {
        observers[observer.getName()] = observer
    }

    fun unregisterObserver(observer: ICyberNativeLifecycle) {
        observers.remove(observer.getName())
    }

    init {
        registerObserver(LogNativeLifecycle())
    }

    override fun onRegister(biz: String, subBiz: String?, key: String, supplier: Any) {
        observers.values.forEach {
            it.onRegister(biz, subBiz, key, supplier)
        }
    }

    override fun onRegister(key: String, supplier: Any) {
        observers.values.forEach {
            it.onRegister(key, supplier)
        }
    }
}
