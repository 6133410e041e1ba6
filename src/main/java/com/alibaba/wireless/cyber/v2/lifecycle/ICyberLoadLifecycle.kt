/*
 * Declares load-stage callbacks for protocol fetching, pre-rendering, per-component loading,
 * whole-page rendering, refresh, cache hits and load-more paging.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.model.Component

/**
 * cyber 生命周期回调
 *
 */
interface ICyberLoadLifecycle {

    // 开始网络请求协议
    fun onLoadProtocolStarted()

    // 请求协议成功回调
    fun onLoadProtocolSucceed()

    // 请求协议失败回调
    fun onLoadProtocolFailed()

    // 网络请求协议后调用，用于预渲染模版
    fun onPreRenderProtocolStarted()

    // 网络请求协议后，预渲染模版结束，用于预渲染模版结束回调
    fun onPreRenderProtocolFinished()

    // 无需预渲染
    fun onPreRenderNoProtocol()

    // 开始预渲染单个模版
    fun onPreRenderComponentStarted(component: Component)

    // 结束预渲染单个模版
    fun onPreRenderComponentFinished(component: Component)

    // 开始加载单个模版(下载 + 渲染)
    fun onLoadComponentStarted(component: Component)

    // 结束加载单个模版(下载+渲染)
    fun onLoadComponentSucceed(component: Component)

    /**
     * Failure counterpart of onLoadComponentSucceed, taking the same Component.
     */
    fun onLoadComponentFailed(component: Component)

    // 渲染整个页面的Protocol(添加 + 置顶 + 布局）
    fun onRenderProtocol(status: ViewResultState?)

    // 重新构建，每次构建前调用
    fun onRefresh()

    // 开始添加根 View
    fun onRenderRootView()

    /**
     * Reports a load served from a view cache; the next two hooks cover a protocol-cache hit and a
     * protocol-cache miss.
     */
    fun onLoadHitViewCache()

    fun onLoadHitProtocolCache()

    fun onLoadNoProtocolCache()

    /**
     * Receives the page as an Int from the caller; the interface sets no range or starting value
     * for it.
     */
    fun onLoadMore(page: Int)

}
