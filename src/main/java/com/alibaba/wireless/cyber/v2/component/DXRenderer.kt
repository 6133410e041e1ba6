/*
 * Keeps one DinamicX engine bundle per business key, created lazily, and turns Template and
 * Component models into DXRootView instances through it. Every public call goes through the
 * private get, which builds the bundle on first use, so registration, download, pre-render and
 * render calls need no separate build step first. Rendering runs in two stages: renderTemplate
 * resolves the template item, caches it on the Template and pre-creates the view, then updateData
 * binds component data to that view. Lifecycle hooks on the CyberContext are called around each
 * engine step, and reset or release tear the bundle down.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.cyber.renderer.DinamicV3RegisterManager
import com.alibaba.wireless.cyber.v2.common.DXTemplateFetchResult
import com.alibaba.wireless.cyber.v2.common.DXTemplateState
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.dx.common.DXRemoteTimeImpl
import com.alibaba.wireless.cyber.v2.lifecycle.CyberDXLifecycle
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.cyber.v2.preview.DXPreviewRegistry
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DXRenderOptions
import com.taobao.android.dinamicx.DXResult
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.parser.IDXDataParser
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode
import com.taobao.monitor.impl.util.TimeUtils

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class DXRenderer : IComponentRenderer<DXRootView> {
    /**
     * Bundles are keyed by getResourceKey, which returns biz alone, so every subBiz of one biz
     * shares a single engine. The concurrent map lets get read without taking the lock that build
     * holds.
     */
    private val dxRenderResourceMap = ConcurrentHashMap<String, DXRenderResource>()

    fun build(cyberContext: CyberContext) {
        build(cyberContext.biz, cyberContext.subBiz)
    }

    /**
     * Synchronized so two threads missing the same key don't both create engines, and the
     * containsKey check inside the lock makes a repeat call a no-op. Because the key ignores
     * subBiz, the subBiz passed by the first caller for a biz is the one built into the engine
     * config.
     */
    @Synchronized
    fun build(biz: String, subBiz: String? = "default") {
        if (dxRenderResourceMap.containsKey(getResourceKey(biz, subBiz))) {
            return
        }
        val startTime = TimeUtils.currentTimeMillis()
        val config = DXEngineConfig.Builder(biz)
                .withSubBizType(subBiz)
                .withUsePipelineCache(true)
                .withPipelineCacheMaxCount(100)
                .withDowngradeType(2)
                .withPeriodTime(1000)
                .build()
        val dinamicXEngine = DinamicXEngine(config)
        dinamicXEngine.registerDXRemoteTimeImpl(DXRemoteTimeImpl())
        DinamicV3RegisterManager.buildDinamicV3Engine(dinamicXEngine)
        // The downloader and view lifecycle are bound to this same engine, so all three are
        // stored, reset and dropped together.
        val renderResource = DXRenderResource(
                dxEngine = dinamicXEngine,
                templateDownloader = DXTemplateDownloader(dinamicXEngine),
                dxViewLifeCycle = DXViewLifeCycle(dinamicXEngine)
        )
        dxRenderResourceMap[getResourceKey(biz, subBiz)] = renderResource
        // Reports the build time in milliseconds, measured from before the engine config was
        // assembled.
        CyberDXLifecycle.apply {
            onEngineBuilt(biz, subBiz, TimeUtils.currentTimeMillis() - startTime)
        }
    }

    /**
     * Registers on the engine, building it if needed, and records the same entry in
     * DXPreviewRegistry; the other register overloads follow this pattern for event handlers, data
     * parsers and atomic events.
     */
    fun register(biz: String, subBiz: String? = "default", viewIdentify: Long, dxWidgetNodeBuilder: IDXBuilderWidgetNode) {
        get(biz, subBiz)?.dxEngine?.registerWidget(viewIdentify, dxWidgetNodeBuilder)
        DXPreviewRegistry.register(biz, subBiz, viewIdentify, dxWidgetNodeBuilder)
    }

    fun register(biz: String, subBiz: String? = "default", eventIdentify: Long, eventHandler: IDXEventHandler) {
        get(biz, subBiz)?.dxEngine?.registerEventHandler(eventIdentify, eventHandler)
        DXPreviewRegistry.register(biz, subBiz, eventIdentify, eventHandler)
    }

    fun register(biz: String, subBiz: String? = "default", parserIdentify: Long, dxDataParser: IDXDataParser) {
        get(biz, subBiz)?.dxEngine?.registerDataParser(parserIdentify, dxDataParser)
        DXPreviewRegistry.register(biz, subBiz, parserIdentify, dxDataParser)
    }

    fun register(biz: String, subBiz: String? = "default", atomicEventKey: Long, baseAbility: AKIBuilderAbility<Any>) {
        get(biz, subBiz)?.dxEngine?.registAtomicEvent(atomicEventKey, baseAbility)
        DXPreviewRegistry.register(biz, subBiz, atomicEventKey, baseAbility)
    }

    fun reset(cyberContext: CyberContext?) {
        cyberContext?.let {
            reset(cyberContext.biz, cyberContext.subBiz)
        }
    }

    /**
     * Releases downloader state, empties the pre-render view pool and resets the engine, but keeps
     * the bundle in the map so later calls reuse it. Since get builds on a miss, calling this for
     * a biz with no bundle creates one first.
     */
    fun reset(biz: String, subBiz: String? = "default") {
        val renderResource = get(biz, subBiz)
        renderResource?.templateDownloader?.release()
        renderResource?.dxEngine?.clearPreRenderViewPoolCache()
        renderResource?.dxEngine?.reset()
    }

    fun release(cyberContext: CyberContext) {
        release(cyberContext.biz, cyberContext.subBiz)
    }

    /**
     * Resets first and then drops the bundle from the map, so the next call for this biz builds a
     * fresh engine.
     */
    fun release(biz: String, subBiz: String? = "default") {
        get(biz, subBiz)?.let {
            reset(biz, subBiz)
            dxRenderResourceMap.remove(getResourceKey(biz, subBiz))
        }
    }

    fun isTemplateExist(cyberContext: CyberContext, template: Template): DXTemplateFetchResult? {
        return isTemplateExist(cyberContext.biz, cyberContext.subBiz, template)
    }

    /**
     * Returns null when no downloader or template item is available; otherwise the downloader's
     * fetch result, whose state renderTemplate also checks.
     */
    fun isTemplateExist(biz: String, subBiz: String? = "default", template: Template): DXTemplateFetchResult? {
        val templateDownloader = get(biz, subBiz)?.templateDownloader
        val dinamicTemplate = templateDownloader?.getDinamicTemplate(template)
        return dinamicTemplate?.let {
            templateDownloader?.isTemplateExist(it)
        }
    }


    fun downloadTemplate(cyberContext: CyberContext, templates: Set<Template>, listener: TemplateDownloadCallback? = null) {
        downloadTemplate(cyberContext.biz, cyberContext.subBiz, templates, listener)
    }

    fun downloadTemplate(biz: String, subBiz: String? = "default", templates: Set<Template>, listener: TemplateDownloadCallback? = null) {
        get(biz, subBiz)?.templateDownloader?.downloadTemplate(templates, listener)
    }

    fun preRender(context: Context, cyberContext: CyberContext, protocol: Protocol?) {
        protocol?.component?.forEach {
            preRender(context, cyberContext.biz, cyberContext.subBiz, it.value)
        }
    }

    fun preRender(context: Context, cyberContext: CyberContext, component: Component) {
        preRender(context, cyberContext.biz, cyberContext.subBiz, component)
    }

    fun preRender(context: Context, cyberContext: CyberContext, template: Template, data: JSONObject? = null) {
        preRender(context, cyberContext.biz, cyberContext.subBiz, template, data)
    }

    fun preRender(context: Context, biz: String, subBiz: String? = "default", component: Component) {
        // A component without a template is skipped rather than treated as an error.
        val template = component.template ?: return
        preRender(context, biz, subBiz, template, component.data)
    }

    /**
     * Pre-renders with position -1 and no options, without first checking whether the template is
     * present locally; the hook receives the elapsed milliseconds.
     */
    fun preRender(context: Context, biz: String, subBiz: String? = "default", template: Template, data: JSONObject? = null) {
        get(biz, subBiz)?.let {
            val startTime = TimeUtils.currentTimeMillis()
            val dxTemplateItem = it.templateDownloader.getDinamicTemplate(template)
            it.dxEngine.preRenderTemplate(context, dxTemplateItem, data, -1, null)
            CyberDXLifecycle.apply {
                onPreRenderTemplateFinished(dxTemplateItem, TimeUtils.currentTimeMillis() - startTime)
            }
        }
    }

    override fun renderTemplate(context: Context, cyberContext: CyberContext, template: Template?): ViewResult<DXRootView> {
        val renderResource = get(cyberContext)
        // FAIL is returned when either the template is null or no bundle could be obtained.
        if (template == null || renderResource == null) {
            return ViewResult(null, state = ViewResultState.FAIL)
        }
        var viewResultState: ViewResultState = ViewResultState.SUCCESS
        val dxEngine = renderResource.dxEngine
        val dxViewLifeCycle = renderResource.dxViewLifeCycle
        // A template item already cached on the Template skips the existence check. A template
        // first found as DOWNGRADE_EXIST is cached too, so later calls through this cached path
        // report SUCCESS rather than SUCCESS_DOWNGRADE.
        var dxTemplateItem = template.dxTemplateItem
        if (dxTemplateItem == null) {
            dxTemplateItem = renderResource.templateDownloader.getDinamicTemplate(template)
            val fetchResult = renderResource.templateDownloader.isTemplateExist(dxTemplateItem)
            when (fetchResult.state) {
                DXTemplateState.EXIST -> {
                    template.dxTemplateItem = fetchResult.template
                }
                DXTemplateState.DOWNGRADE_EXIST -> {
                    viewResultState = ViewResultState.SUCCESS_DOWNGRADE
                    template.dxTemplateItem = fetchResult.template
                }
                else -> {
                    // Any other fetch state still fires the before and after pre-create hooks,
                    // with FAIL_NOT_READY and no error or perf data, so lifecycle listeners see
                    // every attempt.
                    cyberContext.lifecycle.dxRenderLifecycle.beforePreCreate(dxTemplateItem)
                    cyberContext.lifecycle.dxRenderLifecycle.afterPreCreate(dxTemplateItem, ViewResultState.FAIL_NOT_READY, null, null, null, -1)
                    return ViewResult(null, ViewResultState.FAIL_NOT_READY)
                }
            }
        }
        cyberContext.lifecycle.dxRenderLifecycle.beforePreCreate(dxTemplateItem)
        val preCreateResult: DXResult<DXRootView> = dxEngine.preCreateView(context, dxTemplateItem)
        cyberContext.lifecycle.dxRenderLifecycle.afterPreCreate(dxTemplateItem, viewResultState, preCreateResult.dxError, preCreateResult.dxPrefInfo
                , preCreateResult.perfromTrackData, preCreateResult.hitStatus)
        // Only a created view gets the view lifecycle attached; a null result is still returned,
        // with the state chosen above.
        preCreateResult.result?.let {
            dxEngine.registerDXRootViewLifeCycle(it, dxViewLifeCycle)
        }
        return ViewResult(preCreateResult.result, viewResultState)
    }

    /**
     * The returned state is the template stage's; the outcome of data binding is reported only
     * through the render lifecycle hooks.
     */
    override fun renderData(context: Context, cyberContext: CyberContext, component: Component): ViewResult<DXRootView> {
        val renderTemplateResult = renderTemplate(context, cyberContext, component.template)
        renderTemplateResult.view?.let {
            updateData(context, cyberContext, component, it)
        }
        return renderTemplateResult
    }


    override fun updateData(context: Context, cyberContext: CyberContext, component: Component, view: DXRootView) {
        get(cyberContext)?.let {
            // Binding needs the template item that renderTemplate caches, so a component never
            // resolved there is skipped without any hook being called.
            if (component.template?.dxTemplateItem == null) {
                return
            }
            // Context and CyberContext are held through WeakReference in the user context, so the
            // render options do not keep them strongly reachable; position is passed as -1.
            val dxRenderOptions = DXRenderOptions.Builder()
                    .withUserContext(CyberDXUserContext(WeakReference(context), WeakReference(cyberContext), component))
                    .build()
            cyberContext.lifecycle.dxRenderLifecycle.beforeRenderTemplate(component.template?.dxTemplateItem)
            val result: DXResult<DXRootView> = it.dxEngine.renderTemplate(context, view, component.template?.dxTemplateItem, component.data, -1, dxRenderOptions)
            cyberContext.lifecycle.dxRenderLifecycle.afterRenderTemplate(component.template?.dxTemplateItem, result.dxError, result.dxPrefInfo
                    , result.perfromTrackData, result.hitStatus)
        }
    }

    /**
     * Looks up a fixed biz key through get, so this engine is built on first request like any
     * other.
     */
    fun getRocDefaultDinamicXEngine(): DinamicXEngine? {
        return get("roc_default_dinamicx_engine")?.dxEngine
    }

    private fun get(biz: String, subBiz: String? = "default"): DXRenderResource? {
        var renderResource = dxRenderResourceMap[getResourceKey(biz, subBiz)]
        if (renderResource == null) {
            build(biz, subBiz)
            renderResource = dxRenderResourceMap[getResourceKey(biz, subBiz)]
        }
        return renderResource
    }

    private fun get(cyberContext: CyberContext): DXRenderResource? {
        return get(cyberContext.biz, cyberContext.subBiz)
    }

    private fun getResourceKey(biz: String, subBiz: String?): String {
        //subBiz目前不起作用
        return biz
    }

}
