/*
 * Builds views ahead of display for a CyberContext. renderProtocol reads the cached protocol for
 * biz and subBiz, renders the "root" structure into a ViewCacheResource kept in ViewCacheCenter,
 * and fires load lifecycle events. It then calls preRender, which renders each component on the
 * render pool into a ViewHolderCacheResource keyed by its default view type. Views are built on a
 * PreRenderContext, so replaceContext can later point them at the real Context.
 */
package com.alibaba.wireless.cyber.v2.cache

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alibaba.wireless.cyber.v2.adapter.getDefaultViewType
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Protocol

/**
 * 预渲染，包括创建Structure View，预渲染ViewCache, ViewHolderCache
 */
class PreRender(val cyberContext: CyberContext) {

    fun renderProtocol(context: Context) {
        cyberContext.lifecycle.loadLifecycle.onPreRenderProtocolStarted()
        val protocol = ProtocolCacheCenter.get(cyberContext.biz).get(cyberContext.subBiz)
        renderProtocol(context, protocol)
    }

    fun renderProtocol(context: Context, protocol: Protocol?) {

        // With no protocol, an entry with a null render result is still stored under subBiz,
        // onPreRenderNoProtocol fires instead of the finished event, and preRender is skipped.
        fun renderEmptyProtocol() {
            val vcr = ViewCacheResource(cyberContext, null)

            ViewCacheCenter.get(cyberContext.biz).set(cyberContext.subBiz, vcr)

            cyberContext.lifecycle.loadLifecycle.onPreRenderNoProtocol()
        }

        if (protocol == null) {
            renderEmptyProtocol()
            return
        }

        // Set before rendering because containerRenderer and preRender read the protocol from
        // cyberContext.
        cyberContext.protocol = protocol

        //root是否存在且结构对应结构布局是否存在
        if (cyberContext.protocol?.structure?.get("root")?.type != null ) {
            // Runs only when the structure has a "root" entry with a non-null type; otherwise no
            // view cache is stored, but the finished event still fires and the components are
            // still pre-rendered.
            val result = cyberContext.containerRenderer.render("root", context)
            val vcr = ViewCacheResource(cyberContext, result)
            ViewCacheCenter.get(cyberContext.biz).set(cyberContext.subBiz, vcr)
        }
        cyberContext.lifecycle.loadLifecycle.onPreRenderProtocolFinished()
        preRender(context)
    }

    fun preRender(context: Context) {
        if (cyberContext.protocol == null) return

        if (CyberConfigCenter.isViewHolderCacheEnable(cyberContext.biz)) {
            //视图预加载
            cyberContext.protocol?.component?.forEach {
                it.value?.let { component -> preRender(context, component) }
            }
        }
    }

    /**
     * Each component renders asynchronously on the main render pool, so cache entries can arrive
     * in any order; the config flag is also checked here, so direct callers are gated too.
     */
    fun preRender(context: Context, component: Component) {
        if (CyberConfigCenter.isViewHolderCacheEnable(cyberContext.biz)) {
            CyberRenderThreadPool.runNow {
                // Uses version 0x7e through getDefaultViewType.
                val viewType = getDefaultViewType(component.template)
                val result = ComponentRenderer.renderData(PreRenderContext(context), cyberContext, component)
                val vhcr = ViewHolderCacheResource(component, result)
                cyberContext.viewHolderCacheCenter.putViewHolderCache(viewType, vhcr)
                cyberContext.lifecycle.performanceLifecycle.onPutViewHolderCache(viewType, component.template.componentType)
            }
        }
    }

    /**
     * Visits children depth-first before the parent and stops at any view whose context is already
     * actualContext, leaving that subtree as it is; only views built on a PreRenderContext are
     * rebased.
     */
    fun replaceContext(actualContext: Context, view: View?) {
        if (view == null) {
            return
        }
        if (view.context == actualContext) {
            return
        }
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                replaceContext(actualContext, view.getChildAt(i))
            }
            if (view.context is PreRenderContext) {
                (view.context as PreRenderContext).setCurrentContext(actualContext)
            }
        } else {
            if (view.context is PreRenderContext) {
                (view.context as PreRenderContext).setCurrentContext(actualContext)
            }
        }
    }
}
