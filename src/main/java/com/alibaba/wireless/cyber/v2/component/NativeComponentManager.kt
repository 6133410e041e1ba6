/*
 * Keeps factories that build native components, in two thread-safe tables: one per business, keyed
 * by component type, and one global table keyed by type alone. register and registerGlobal fill
 * these tables and pass each new entry to CyberNativeLifecycle.onRegister. get reads the
 * template's componentType, tries the table for the context's business first and falls back to the
 * global table. Each successful lookup calls the stored factory with the Context and CyberContext,
 * so every call builds a new component.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context

import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.lifecycle.CyberNativeLifecycle
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.cyber.v2.multitab.CyberTabPager
import com.alibaba.wireless.cyber.v2.multitab.CyberTabSubPageFactory

import java.util.concurrent.ConcurrentHashMap

/**
 * Native 组件管理中心
 */
object NativeComponentManager {
    // 注册表
    private val globalRegistry =
        ConcurrentHashMap<String, (Context, CyberContext) -> INativeComponent>()
    /**
     * The outer key comes from getRegistryKey and the inner key is the component type that get
     * matches against template.componentType.
     */
    private val registry =
        ConcurrentHashMap<String, ConcurrentHashMap<String, (Context, CyberContext) -> INativeComponent>>()

    /**
     * Runs on first access to the object, so "CyberTab" resolves for every business unless that
     * business registers its own "CyberTab", which get checks first.
     */
    init {
        registerGlobal("CyberTab") { context, cyberContext ->
            CyberTabPager(context, cyberContext, CyberTabSubPageFactory())
        }
    }

    /**
     * 注册原生组件
     *
     * @param biz 业务
     * @param subBiz 子业务
     * @param key 唯一Id
     * @param supplier 原生view工厂
     */
    fun register(
        biz: String = "default",
        subBiz: String = "default", key: String, supplier: (Context, CyberContext) -> INativeComponent
    ) {
        val registryKey = getRegistryKey(biz, subBiz)
        // The inner table for a business is created on its first registration.
        if (!registry.containsKey(registryKey)) {
            registry[registryKey] =
                ConcurrentHashMap<String, (Context, CyberContext) -> INativeComponent>()
        }

        // A second registration with the same key under the same business replaces the earlier
        // factory.
        registry[registryKey]?.put(key, supplier)
        // 通知装饰器注册组件
        CyberNativeLifecycle.onRegister(biz, subBiz, key, supplier)
    }

    /**
     * 注册全局原生组件
     *
     * @param key 唯一Id
     * @param supplier 原生view工厂
     */
    fun registerGlobal(
        key: String, supplier: (Context, CyberContext) -> INativeComponent
    ) {
        // Re-registering a key replaces the earlier global factory.
        globalRegistry[key] = supplier
        // 通知装饰器注册组件
        CyberNativeLifecycle.onRegister(key, supplier)
    }

    /**
     * 获取原生组件
     *
     * @param template 组件配置
     */
    fun get(context: Context, cyberContext: CyberContext, template: Template?): INativeComponent? {
        val registryKey = getRegistryKey(cyberContext.biz, cyberContext.subBiz)
        // ConcurrentHashMap 不接受 null 键
        val componentType = template?.componentType ?: return null
        // 从指定biz查找
        val view = registry[registryKey]?.get(componentType)?.invoke(context, cyberContext)
        // A null here means the business has no table or no entry for this type, since the stored
        // factories return non-null components.
        if (view != null) {
            return view
        }

        // 从全局注册表查找
        return globalRegistry[componentType]?.invoke(context, cyberContext)
    }

    @Deprecated("外部禁止调用")
    fun getRegistry(): ConcurrentHashMap<String, ConcurrentHashMap<String, (Context, CyberContext) -> INativeComponent>> {
        return registry
    }

    @Deprecated("外部禁止调用")
    fun getGlobalRegistry(): ConcurrentHashMap<String, (Context, CyberContext) -> INativeComponent> {
        return globalRegistry
    }

    /**
     * Only biz forms the key, so ("shop", "detail") and ("shop", "list") share the single table
     * "shop".
     */
    private fun getRegistryKey(biz: String, subBiz: String): String {
        return "$biz"
    }
}
