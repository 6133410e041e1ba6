/*
 * Broadcasts page load events to a list of observers: pre-render of the protocol and its
 * components, cache hits and misses, protocol and component requests, rendering, refresh and
 * load-more. Each method forwards its arguments unchanged to every observer in registration order,
 * with the log observer for the context first.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.LogCyberLifecycle
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component

class CyberLoadLifecycle(cyberContext: CyberContext) : ICyberLoadLifecycle {

    /**
     * A plain list: the same observer added twice is notified twice, and an observer cannot be
     * removed once added.
     */
    private val observers = ArrayList<ICyberLoadLifecycle>()

    /**
     * Runs after the list is created, because Kotlin initialises members in source order.
     */
    init {
        registerObserver(LogCyberLifecycle(cyberContext))
    }

    fun registerObserver(observer: ICyberLoadLifecycle) {
        observers.add(observer)
    }

    /**
     * 预渲染，渲染协议开始
     */
    override fun onPreRenderProtocolStarted() {
        // An exception from one observer ends the loop, so later observers miss the event. Adding
        // an observer from inside a callback modifies the list during iteration and throws
        // ConcurrentModificationException.
        observers.forEach {
            it.onPreRenderProtocolStarted()
        }
    }

    /**
     * 预渲染，没有协议
     */
    override fun onPreRenderNoProtocol() {
        observers.forEach {
            it.onPreRenderNoProtocol()
        }
    }

    /**
     * 预渲染，渲染协议结束
     */
    override fun onPreRenderProtocolFinished() {
        observers.forEach {
            it.onPreRenderProtocolFinished()
        }
    }

    /**
     * 预渲染，渲染组件开始
     */
    override fun onPreRenderComponentStarted(component: Component) {
        observers.forEach {
            it.onPreRenderComponentStarted(component)
        }
    }

    /**
     * 预渲染，渲染组件结束
     */
    override fun onPreRenderComponentFinished(component: Component) {
        observers.forEach {
            it.onPreRenderComponentFinished(component)
        }
    }

    /**
     * 加载，没有命中协议缓存
     */
    override fun onLoadNoProtocolCache() {
        // The protocol-cache miss and hit are separate calls, and nothing here checks that only
        // one of them fires for a given load.
        observers.forEach {
            it.onLoadNoProtocolCache()
        }
    }

    /**
     * 加载，命中视图缓存
     */
    override fun onLoadHitViewCache() {
        observers.forEach {
            it.onLoadHitViewCache()
        }
    }

    /**
     * 加载，命中协议缓存
     */
    override fun onLoadHitProtocolCache() {
        observers.forEach {
            it.onLoadHitProtocolCache()
        }
    }

    /**
     * 加载，请求协议开始
     */
    override fun onLoadProtocolStarted() {
        observers.forEach {
            it.onLoadProtocolStarted()
        }
    }

    /**
     * 加载，请求协议成功
     */
    override fun onLoadProtocolSucceed() {
        observers.forEach {
            it.onLoadProtocolSucceed()
        }
    }

    /**
     * 加载，请求协议失败
     */
    override fun onLoadProtocolFailed() {
        observers.forEach {
            it.onLoadProtocolFailed()
        }
    }

    /**
     * 加载，请求组件开始
     */
    override fun onLoadComponentStarted(component: Component) {
        observers.forEach {
            it.onLoadComponentStarted(component)
        }
    }

    /**
     * 加载，请求组件成功
     */
    override fun onLoadComponentSucceed(component: Component) {
        observers.forEach {
            it.onLoadComponentSucceed(component)
        }
    }

    /**
     * 加载，请求组件失败
     */
    override fun onLoadComponentFailed(component: Component) {
        observers.forEach {
            it.onLoadComponentFailed(component)
        }
    }

    /**
     * 渲染，渲染协议结束
     */
    override fun onRenderProtocol(status: ViewResultState?) {
        // status may be null and is passed on as null, so observers handle that case.
        observers.forEach {
            it.onRenderProtocol(status)
        }
    }

    /**
     * 渲染，渲染rootView结束
     */
    override fun onRenderRootView() {
        observers.forEach {
            it.onRenderRootView()
        }
    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        observers.forEach {
            it.onRefresh()
        }
    }

    /**
     * 上拉加载
     */
    override fun onLoadMore(page: Int) {
        // page is forwarded as given with no range check, so any value the caller computes,
        // including zero or a negative number, reaches the observers.
        observers.forEach {
            it.onLoadMore(page)
        }
    }
}
