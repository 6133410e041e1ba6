// Stand-in for the Kuikly render SDK's render view: it runs the page named by its @Page annotation (classes listed in META-INF/services/com.tencent.kuikly.core.pager.Pager), hands the page's module calls to the modules the host exported, and shows the page's node tree as plain Android views (texts, image placeholders, tappable rows), with no layout engine or drawing.
package com.tencent.kuikly.core.render.android

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.kuikly.core.annotations.Page
import com.tencent.kuikly.core.base.DeclarativeBaseView
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.directives.DirectivesView
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.pager.EdgeInsets
import com.tencent.kuikly.core.pager.Pager
import com.tencent.kuikly.core.pager.PagerData
import com.tencent.kuikly.core.render.android.expand.module.KRNotifyModule
import com.tencent.kuikly.core.render.android.export.IKuiklyRenderModuleExport
import com.tencent.kuikly.core.render.android.export.KuiklyRenderBaseModule
import com.tencent.kuikly.core.render.android.export.KuiklyRenderCallback
import com.tencent.kuikly.core.views.RichTextView
import com.tencent.kuikly.core.views.TextView as KuiklyText
import com.tencent.kuikly.core.views.ImageView as KuiklyImage
import org.json.JSONObject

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

    /** The running page, or null when no page has that name. */
    var pager: Pager? = null
        private set

    /** "init", then "loaded", "resumed"/"paused", and finally "destroyed". */
    var state: String = "init"
        private set

    private val moduleCreators = LinkedHashMap<String, () -> IKuiklyRenderModuleExport>()
    private val modules = HashMap<String, IKuiklyRenderModuleExport>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var renderPosted = false
    private val appeared = HashSet<DeclarativeBaseView<*, *>>()

    init {
        moduleExport("KRNotifyModule") { KRNotifyModule() }
    }

    override fun moduleExport(moduleName: String, creator: () -> IKuiklyRenderModuleExport) {
        moduleCreators[moduleName] = creator
    }

    fun load(contextCode: String, pageName: String, pageData: Map<String, Any>) {
        this.contextCode = contextCode
        this.pageName = pageName
        this.pageData = LinkedHashMap(pageData)
        state = "loaded"
        Log.i(TAG, "load page $pageName $pageData")
        val page = findPage(pageName) ?: return
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels / metrics.density
        val height = metrics.heightPixels / metrics.density
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBar = if (statusBarId != 0) resources.getDimension(statusBarId) / metrics.density else 0f
        pager = page
        page.onTreeChanged = { postRender() }
        page.load("page_${++lastPagerId}", PagerData(JSONObject(pageData), width, height, width, height,
            statusBar, EdgeInsets(0f, 0f, 0f, 0f))) { module, method, params, callback ->
            callModule(module, method, params, callback)
        }
        render()
    }

    fun resume() {
        if (state == "destroyed") return
        state = "resumed"
        pager?.appear()
    }

    fun pause() {
        if (state == "destroyed") return
        state = "paused"
        pager?.disappear()
    }

    fun destroy() {
        pager?.destroy()
        pager = null
        for (module in modules.values) {
            (module as? KuiklyRenderBaseModule)?.onDestroy()
        }
        modules.clear()
        state = "destroyed"
    }

    /** The module exported as [moduleName], once a page has called it. */
    fun module(moduleName: String): IKuiklyRenderModuleExport? = modules[moduleName]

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

    private fun postRender() {
        if (renderPosted) return
        renderPosted = true
        mainHandler.post {
            renderPosted = false
            if (state != "destroyed") render()
        }
    }

    /** Shows the page's tree again as Android views; a view's didAppear handler runs the first time it shows. */
    private fun render() {
        removeAllViews()
        val page = pager ?: return
        val shown = ArrayList<DeclarativeBaseView<*, *>>()
        androidView(page, shown)?.let { addView(it) }
        for (node in shown) {
            if (appeared.add(node)) node.handlers["didAppear"]?.invoke(null)
        }
    }

    private fun androidView(node: DeclarativeBaseView<*, *>, shown: MutableList<DeclarativeBaseView<*, *>>): View? {
        if (node.props["visibility"] == false) return null
        shown.add(node)
        val view = when (node) {
            is KuiklyText -> TextView(context).apply { text = node.props["text"] as? String ?: "" }
            is RichTextView -> TextView(context).apply { text = node.text }
            is KuiklyImage -> ImageView(context).apply {
                contentDescription = node.props["src"] as? String
                setBackgroundColor(Color.LTGRAY)
            }
            is ViewContainer<*, *> -> LinearLayout(context).apply {
                orientation = if (node.props["flexDirection"] == FlexDirection.ROW) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                addChildren(this, node, shown)
            }
            else -> return null
        }
        node.handlers["click"]?.let { handler -> view.setOnClickListener { handler(null) } }
        return view
    }

    /** Directive nodes (vif, vfor, vbind) lay out as their children. */
    private fun addChildren(layout: ViewGroup, node: ViewContainer<*, *>, shown: MutableList<DeclarativeBaseView<*, *>>) {
        for (child in node.children.toList()) {
            if (child is DirectivesView) addChildren(layout, child, shown)
            else androidView(child, shown)?.let { layout.addView(it) }
        }
    }

    /** The page class whose @Page name is [name], from the page classes the app lists. */
    private fun findPage(name: String): Pager? {
        val loader = Pager::class.java.classLoader ?: return null
        for (url in loader.getResources("META-INF/services/" + Pager::class.java.name)) {
            for (line in url.readText().lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
                val type = Class.forName(line, false, loader)
                if (type.getAnnotation(Page::class.java)?.name == name) {
                    return type.getDeclaredConstructor().newInstance() as Pager
                }
            }
        }
        Log.w(TAG, "no page named $name")
        return null
    }

    companion object {
        private const val TAG = "KuiklyRenderView"
        private var lastPagerId = 0
    }
}
