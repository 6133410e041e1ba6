// Stand-in for the Kuikly core Pager: a page is the root of its view tree; the host gives it its id, data and a bridge to native modules, then runs created(), body() and the appear/disappear calls.
package com.tencent.kuikly.core.pager

import android.os.Handler
import android.os.Looper
import com.tencent.kuikly.core.base.ContainerAttr
import com.tencent.kuikly.core.base.Event
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.manager.BridgeManager
import com.tencent.kuikly.core.manager.PagerManager
import com.tencent.kuikly.core.module.CalendarModule
import com.tencent.kuikly.core.module.CodecModule
import com.tencent.kuikly.core.module.Module
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.ReactiveObserver
import com.tencent.kuikly.core.timer.clearTimeouts

class EdgeInsets(val top: Float, val left: Float, val bottom: Float, val right: Float)

/** What the host tells a page about itself and the screen (sizes in dp). */
class PagerData(
    val params: JSONObject,
    val pageViewWidth: Float,
    val pageViewHeight: Float,
    val deviceWidth: Float,
    val deviceHeight: Float,
    val statusBarHeight: Float,
    val safeAreaInsets: EdgeInsets,
    val isIOS: Boolean = false,
    val isDebug: Boolean = false
)

/** How the host answers a page's native call: module, method, params, callback; returns the result. */
typealias NativeBridge = (String, String, Any?, ((Any?) -> Unit)?) -> Any?

abstract class Pager : ViewContainer<ContainerAttr, Event>() {
    lateinit var pagerData: PagerData
        private set
    val pageData: PagerData
        get() = pagerData

    private val modules = HashMap<String, Module>()
    private var nativeBridge: NativeBridge? = null
    /** Called when the view tree changed, so the host can show it again. */
    var onTreeChanged: (() -> Unit)? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun createAttr() = ContainerAttr()
    override fun createEvent() = Event()

    abstract fun body(): ViewBuilder

    open fun createExternalModules(): Map<String, Module>? = null

    open fun debugUIInspector(): Boolean = false

    open fun created() {
    }

    open fun themeDidChanged(data: JSONObject) {
    }

    open fun isNightMode(): Boolean = false

    open fun pageDidAppear() {
    }

    open fun pageDidDisappear() {
    }

    open fun onReceivePagerEvent(pagerEvent: String, eventData: JSONObject) {
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Module> acquireModule(name: String): T =
        modules[name] as? T ?: throw IllegalStateException("module not registered: $name")

    /** The host starts the page: its modules, created(), then the tree body() builds. */
    fun load(pagerId: String, pagerData: PagerData, bridge: NativeBridge) {
        this.pagerId = pagerId
        this.pagerData = pagerData
        nativeBridge = bridge
        PagerManager.addPager(this)
        BridgeManager.currentPageId = pagerId
        val all = HashMap<String, Module>()
        listOf(NotifyModule(), CalendarModule(), CodecModule()).forEach { all[it.moduleName()] = it }
        createExternalModules()?.let { all.putAll(it) }
        for ((name, module) in all) {
            module.pagerId = pagerId
            modules[name] = module
        }
        ReactiveObserver.untracked {
            created()
            body().invoke(this)
        }
    }

    /** The host shows the page: "viewWillAppear" reaches onReceivePagerEvent, then pageDidAppear(). */
    fun appear() {
        BridgeManager.currentPageId = pagerId
        onReceivePagerEvent("viewWillAppear", JSONObject())
        pageDidAppear()
    }

    fun disappear() = pageDidDisappear()

    fun destroy() {
        dispose()
        clearTimeouts(pagerId)
        PagerManager.removePager(pagerId)
        nativeBridge = null
    }

    internal fun treeChanged() {
        onTreeChanged?.invoke()
    }

    internal fun callNative(module: String, method: String, param: Any?, callback: ((Any?) -> Unit)?): Any? =
        nativeBridge?.invoke(module, method, param, callback)

    /** Native answers may come from other threads; page code runs on the main thread. */
    internal fun runOnPageThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
