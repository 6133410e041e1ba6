// Stand-in for the Kuikly render SDK's render view: it does not run page code; it records the page it was asked to show and its params, follows the host's lifecycle, and dispatches module calls to the modules the host registered.
package com.tencent.kuikly.core.render.android

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderModuleExport
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback

/**
 * A page's calls come in through [callModule] (module export name, method, JSON text params).
 * A module is made by its creator on first use and kept until [destroy].
 */
class KuiklyRenderView(context: Context) : FrameLayout(context), IKuiklyRenderExport {

    var contextCode: String = ""
        private set
    var pageName: String = ""
        private set
    var pageData: Map<String, Any> = emptyMap()
        private set

    /** "init", then "loaded", "resumed"/"paused", and finally "destroyed". */
    var state: String = "init"
        private set

    private val moduleCreators = LinkedHashMap<String, () -> IKuiklyRenderModuleExport>()
    private val modules = HashMap<String, IKuiklyRenderModuleExport>()
    private val viewCreators = LinkedHashMap<String, (Context) -> View>()

    override fun moduleExport(moduleName: String, creator: () -> IKuiklyRenderModuleExport) {
        moduleCreators[moduleName] = creator
    }

    override fun renderViewExport(viewName: String, creator: (Context) -> View) {
        viewCreators[viewName] = creator
    }

    /** Export names of the modules pages may call, in registration order. */
    val moduleNames: Set<String>
        get() = moduleCreators.keys

    val renderViewNames: Set<String>
        get() = viewCreators.keys

    fun load(contextCode: String, pageName: String, pageData: Map<String, Any>) {
        this.contextCode = contextCode
        this.pageName = pageName
        this.pageData = LinkedHashMap(pageData)
        state = "loaded"
        Log.i(TAG, "load page $pageName $pageData")
    }

    fun resume() {
        if (state != "destroyed") state = "resumed"
    }

    fun pause() {
        if (state != "destroyed") state = "paused"
    }

    fun destroy() {
        for (module in modules.values) {
            (module as? KuiklyRenderBaseModule)?.onDestroy()
        }
        modules.clear()
        state = "destroyed"
    }

    /**
     * Runs [method] of the module exported as [moduleName], as the page's call does, and returns
     * its result. A module nobody exported, or a call after destroy, does nothing and answers null.
     */
    fun callModule(moduleName: String, method: String, params: Any?, callback: KuiklyRenderCallback?): Any? {
        if (state == "destroyed") return null
        val module = modules[moduleName] ?: moduleCreators[moduleName]?.invoke()?.also {
            (it as? KuiklyRenderBaseModule)?.context = context
            modules[moduleName] = it
        }
        if (module == null) {
            Log.w(TAG, "module not exported: $moduleName")
            return null
        }
        return module.call(method, params, callback)
    }

    companion object {
        private const val TAG = "KuiklyRenderView"
    }
}
