/*
 * Holds the per-container state that the renderer, lifecycle, pre-render, view-holder cache,
 * expose helper and data loaders share. The renderer, lifecycle and pre-render are each given this
 * context when they are built. The root view and fragment are held only through weak references,
 * so their getters can return null once those objects are collected or after release. release
 * clears the expose helper and both weak references, but leaves protocol, event bus and loaders in
 * place.
 */
package com.alibaba.wireless.cyber.v2.context

import android.view.View
import androidx.fragment.app.Fragment
import com.alibaba.wireless.cyber.v2.cache.PreRender
import com.alibaba.wireless.cyber.v2.cache.ViewHolderCacheCenter
import com.alibaba.wireless.cyber.v2.container.ContainerRendererImpl
import com.alibaba.wireless.cyber.v2.dataloader.DataLoaderManager
import com.alibaba.wireless.cyber.v2.datatrack.ExposeHelper
import com.alibaba.wireless.cyber.v2.lifecycle.CyberLifecycle
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.view.CyberDiffUtil
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference

class CyberContext(
    /**
     * 业务标识，如商品详情, 购物车
     */
    val biz: String = "default",

    val subBiz: String = "default",

    /**
     * Cyber Container的协议对象
     */
    var protocol: Protocol? = null,

    cyberRoot: View? = null,

    /**
     * 事件总线
     */
    val eventBus: EventBus = EventBus(),

    val diffUtil: CyberDiffUtil = CyberDiffUtil()
) {

    /**
     * Delegates with subBiz fixed to "default", so bizKey becomes "biz#default".
     */
    constructor(biz: String = "default") : this(biz, "default")

    /**
     * Same as the primary constructor without the eventBus parameter, so each context built
     * through it gets its own new EventBus.
     */
    constructor(
        biz: String = "default",
        subBiz: String = "default",
        protocol: Protocol? = null,
        cyberRoot: View? = null,
        diffUtil: CyberDiffUtil = CyberDiffUtil()
    ) : this(biz, subBiz, protocol, cyberRoot, EventBus(), diffUtil)

    /**
     * CyberContainer实例
     */
    private var _cyberRoot = WeakReference(cyberRoot)
    /**
     * Reads through the weak reference, so it returns null once the view is gone or after release.
     */
    var cyberRoot: View?
        get() = _cyberRoot.get()
        set(value) {
            // Replaces the reference rather than updating it, and assigning null makes the getter
            // return null.
            _cyberRoot = WeakReference(value)
        }

    /**
     * 业务标识
     */
    val bizKey = "$biz#$subBiz"

    /**
     * 触发展示的fragment实例
     */
    private var _fragment: WeakReference<Fragment?>? = null
    /**
     * Returns null until the first assignment, because _fragment starts as null.
     */
    var fragment: Fragment?
        get() = _fragment?.get()
        set(value) {
            _fragment = WeakReference(value)
        }

    /**
     * Receives this while the context is still initializing, and properties declared below it,
     * such as lifecycle, are not yet set at that moment.
     */
    val containerRenderer = ContainerRendererImpl(this)

    val exposeHelper = ExposeHelper()

    /**
     * cyber container对应的生命周期
     */
    val lifecycle = CyberLifecycle(this)

    /**
     * viewHolder创建提前实验
     */
    val preRender = PreRender(this)

    /**
     * 容器对应的viewHolder缓存池
     */
    val viewHolderCacheCenter = ViewHolderCacheCenter()

    /**
     * Nullable and mutable, so the loader manager can be replaced or dropped.
     */
    var dataLoaderManager: DataLoaderManager? = DataLoaderManager()

    fun release() {
        exposeHelper.release()
        _fragment?.clear()
        _cyberRoot.clear()
    }
}
