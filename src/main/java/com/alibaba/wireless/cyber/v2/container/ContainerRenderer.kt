/*
 * Holds the process-wide table of container renderers, keyed by component type, with an optional
 * per-biz layer on top. Lookups prefer the biz layer and fall back to the global defaults, so a
 * biz can override a built-in type without affecting other bizes.
 */
package com.alibaba.wireless.cyber.v2.container

import android.view.View

/**
 * 容器渲染器，这里是全局单例
 */
object ContainerRenderer {
    /**
     * 全局的渲染器
     */
    private val globalRenderer: HashMap<String, IContainerRenderer<out View, out Any?>> = HashMap()

    /**
     * BIZ级别的渲染器
     */
    private val bizRenderer: HashMap<String, HashMap<String, IContainerRenderer<out View, out Any?>>> = HashMap()

    /**
     * Built-in defaults that every biz gets unless it registers its own renderer for the same
     * type.
     */
    init {
        globalRenderer["Column"] = ColumnRenderer()
        globalRenderer["List"] = ListRenderer()
    }

    /**
     * 注册container渲染器
     * @param biz
     * @param type
     * @param renderer
     */
    fun register(biz: String, type: String, renderer: IContainerRenderer<out View, out Any?>) {
        // The per-biz map is created on first registration; registering the same biz and type
        // again replaces the earlier renderer.
        if (!bizRenderer.containsKey(biz)) {
            bizRenderer[biz] = HashMap()
        }
        bizRenderer[biz]?.set(type, renderer)
    }

    /**
     * 不需要从这里调用，从CyberContext中获取&调用
     */
    @Deprecated("不需要从这里调用，从CyberContext中获取&调用")
    @JvmOverloads
    fun get(type: String?, biz: String? = null): IContainerRenderer<out View, out Any?>? {
        if (type == null) return null
        // Example: after register("shop", "List", r), get("List", "shop") returns r, while
        // get("List") or get("List", "other") still returns the global ListRenderer.
        return if (biz != null && bizRenderer.containsKey(biz) && bizRenderer[biz]?.containsKey(type) == true) {
            bizRenderer[biz]?.get(type)
        } else {
            globalRenderer[type]
        }
    }
}
