/*
 * Maps component type strings to factories for native components, seeded with a load-more footer
 * under "loadMoreFooter". get first consults the page's own registry when the context is a
 * CyberPageContext, then falls back to this global map.
 */
package com.alibaba.wireless.cyber.renderer

import android.content.Context

import com.alibaba.wireless.cyber.context.CyberPageContext
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.view.LoadMoreFooterView

object NativeComponentManager {

    private val registry = HashMap<String, (Context, ComponentProtocol) -> INativeComponent?>()

    init {
        register("loadMoreFooter") { context, _ -> LoadMoreFooterView(context) }
    }

    fun register(key: String, supplier: (Context, ComponentProtocol) -> INativeComponent?) {
        // A second registration under the same key replaces the first.
        registry[key] = supplier
    }

    fun get(context: Context, componentProtocol: ComponentProtocol): INativeComponent? {
        // The logged flag checks only the global map, so it can read false while a page-level
        // supplier exists.
        CyberLog.d("get native component: ${componentProtocol.componentType}, supplier exist: ${registry.containsKey(componentProtocol.componentType)}")
        // Page-level registry takes precedence over the global one
        val supplier: ((Context, ComponentProtocol) -> INativeComponent?)? =
            if (context is CyberPageContext) {
                context.config.nativeComponentRegistry[componentProtocol.componentType]
            } else {
                null
            }
                ?: registry[componentProtocol.componentType]
        // The fallback applies only when the page has no supplier for the type; a page supplier
        // that returns null yields null without trying the global one.
        return supplier?.invoke(context, componentProtocol)
    }
}
