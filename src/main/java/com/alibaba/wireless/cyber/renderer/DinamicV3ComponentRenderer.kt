/*
 * Renders component protocols through a DinamicX engine and reports the results of template
 * downloads. Construction takes the pooled engine for the key, or builds a default one, registers
 * the logic builders on it and runs the v3 registration. fetchTemplate starts downloads and turns
 * the engine's notification into onSuccess/onFailure calls, using protocols recovered from
 * CyberDXTemplateItem. render pre-creates a root view for the resolved template, and update binds
 * an ItemModel's data to that view. As the lifecycle listener, the class forwards root-view attach
 * and detach to the engine's appear and disappear calls.
 */
package com.alibaba.wireless.cyber.renderer

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.alibaba.lite.R
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.cachepool.DinamicXEnginePool
import com.alibaba.wireless.cyber.di.logic.DXAbilityLogicImplBuilder
import com.alibaba.wireless.cyber.di.logic.DXDataParseLogicImpl
import com.alibaba.wireless.cyber.di.logic.DXDataParseLogicImplBuilder
import com.alibaba.wireless.cyber.di.logic.DXHandlerLogicImpl
import com.alibaba.wireless.cyber.di.logic.DXHandlerLogicImplBuilder
import com.alibaba.wireless.cyber.di.logic.ILogicBuilder
import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.taobao.android.abilitykit.AlibabaAbilityGlobalCenter
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DXRenderOptions
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.widget.utils.DXScreenTool
import java.lang.ref.WeakReference

open class DinamicV3ComponentRenderer(
    engineKey: String,
    logicImplList: List<ILogicBuilder>? = emptyList(),
) : DXRootView.DXRootViewLifeCycle(), IComponentRenderer {
    /**
     * Fixed at construction; subclasses use it directly, and other code reads it through dXEngine.
     */
    protected val dinamicXEngine: DinamicXEngine
    val dXEngine: DinamicXEngine
        get() = dinamicXEngine

    init {
        AlibabaAbilityGlobalCenter.init()
        val engine = DinamicXEnginePool.getEngine(engineKey)
        // An empty key, or a key with no pooled engine, builds a fresh engine from the default
        // config. A pooled engine instead gets this renderer's logic builders registered on it.
        dinamicXEngine = if (engineKey.isEmpty() || engine == null) buildDXEngine(logicImplList?: emptyList()) else registerFunctionsReturnEngine(engine, logicImplList)
        // Runs on both paths; on the fresh-engine path, buildDXEngine has already run it once.
        DinamicV3RegisterManager.buildDinamicV3Engine(dinamicXEngine)
    }

    override fun render(context: Context, componentProtocol: ComponentProtocol, container: FrameLayout) {
        return
    }

    override fun fetchTemplate(templateList: List<DXTemplateItem>, callback: FetchTemplatesCallback) {
        val renderer = this

        // Results arrive only through the listener. It handles the finished, failed and
        // update-request lists independently, so one notification can produce several callback
        // calls.
        dinamicXEngine.downLoadTemplates(templateList)
        dinamicXEngine.registerNotificationListener {
            it.finishedTemplateItems?.let { finishedList ->
                if (finishedList.isNotEmpty()) {
                    val protocols = ArrayList<ComponentProtocol>()
                    // Items not built as CyberDXTemplateItem carry no protocol and are skipped; if
                    // none qualify, no callback fires for this list.
                    it.finishedTemplateItems.forEach { item ->
                        if (item is CyberDXTemplateItem) {
                            protocols.add(item.componentProtocol)
                        }
                    }
                    if (protocols.isNotEmpty()) {
                        CyberLog.d("fetchTemplate succeed $protocols")
                        callback.onSuccess(protocols)
                    }
                }
            }
            it.failedTemplateItems?.let { failedList ->
                if (failedList.size > 0) {
                    // 查询缓存，若缓存有则成功，否则失败
                    val protocols = ArrayList<ComponentProtocol>()
                    // A fresh item is built through the overridable getDinamicTemplateItem rather
                    // than reusing the failed one. Every item that resolves goes into a single
                    // onSuccess, and onFailure fires only when none resolves.
                    it.failedTemplateItems.forEach { item ->
                        if (item is CyberDXTemplateItem) {
                            val componentProtocol = item.componentProtocol
                            val templateItem = renderer.getDinamicTemplateItem(componentProtocol)
                            val fetchedTemplate = dinamicXEngine.fetchTemplate(templateItem)
                            if (fetchedTemplate != null) {
                                protocols.add(item.componentProtocol)
                            }
                        }
                    }

                    if (protocols.isNotEmpty()) {
                        CyberLog.d("fetchTemplate failed and retry succeed $protocols")
                        callback.onSuccess(protocols)
                    } else {
                        callback.onFailure("download filed, and try to get from cache failed, ${it.failedTemplateItems}")
                    }
                }
            }
            it.templateUpdateRequestList?.let { needUpdateList ->
                if (needUpdateList.isNotEmpty()) {
                    val protocols = ArrayList<ComponentProtocol>()
                    // Only requests with reason 1000 are considered. If the list has entries but
                    // none qualify or resolve, onFailure is still called.
                    it.templateUpdateRequestList.forEach { updateRequest ->
                        if (updateRequest.reason == 1000) {
                            val item = updateRequest.item
                            if (item is CyberDXTemplateItem) {
                                val componentProtocol = item.componentProtocol
                                val templateItem = renderer.getDinamicTemplateItem(componentProtocol)
                                val fetchedTemplate = dinamicXEngine.fetchTemplate(templateItem)
                                if (fetchedTemplate != null) {
                                    protocols.add(item.componentProtocol)
                                }
                            }
                        }
                    }

                    if (protocols.isNotEmpty()) {
                        CyberLog.d("fetchTemplate failed and downgrade succeed $protocols")
                        callback.onSuccess(protocols)
                    } else {
                        callback.onFailure("downgrade failed ${it.templateUpdateRequestList}")
                    }
                }
            }
        }
    }

    override fun render(context: Context, componentProtocol: ComponentProtocol): View? {
        CyberLog.d("render $componentProtocol")

        val templateItem = getDinamicTemplateItem(componentProtocol)
        // With no template resolvable, render returns null and creates no view.
        val template = dinamicXEngine.fetchTemplate(templateItem) ?: return null

        // Equality is CyberDXTemplateItem's name/fileVersion/version check, so a resolved item of
        // the same name but a different version takes this branch.
        return if (templateItem != template) {
            CyberLog.d("render fetch failed, look for ${JSON.toJSONString(templateItem)}, but ${JSON.toJSONString(template)}")
            // The view is built from the resolved template and, unlike the other branch, is not
            // registered for lifecycle callbacks.
            val templateResult = dinamicXEngine.preCreateView(context, template)
            // 降级了，走这里
            templateResult.result?.id = R.id.cyber_item_content
            CyberLog.d("render downgrade finished, ${templateResult.result}")
            templateResult.result
        } else {
            val templateResult = dinamicXEngine.preCreateView(context, templateItem)

            templateResult.result?.id = R.id.cyber_item_content

            templateResult.result?.let {
                // Registration lets onAttachedToWindow and onDetachedFromWindow below forward this
                // view's visibility to the engine.
                dinamicXEngine.registerDXRootViewLifeCycle(it, this)
            }
            CyberLog.d("render finished, ${templateResult.result}")
            templateResult.result
        }
    }

    override fun update(context: Context, view: View, itemModel: ItemModel) {
        // Views that are not a DXRootView, and items without a protocol, are left untouched.
        if (view is DXRootView && itemModel.protocol != null) {
            // The item is rebuilt from the protocol on each update, not read from the view.
            val templateItem: DXTemplateItem = getDinamicTemplateItem(itemModel.protocol!!)
            // The same object is passed as both the object user context and the user context,
            // giving template logic the ItemModel; the Context is held weakly.
            val userContext = CyberDinamicV3UserContext(WeakReference(context), itemModel)
            val widthMeasureSpec = DXScreenTool.getDefaultWidthSpec()
            val heightMeasureSpec = DXScreenTool.getDefaultHeightSpec()
            val dxRenderOptions = DXRenderOptions.Builder()
                .withWidthSpec(widthMeasureSpec)
                .withHeightSpec(heightMeasureSpec)
                .withObjectUserContext(userContext)
                .withUserContext(userContext)
                .build()
            dinamicXEngine.renderTemplate(context, view, templateItem, itemModel.data, -1, dxRenderOptions)
        }
    }

    /**
     * fetchTemplate's failure and update paths, render and update all build items through this
     * method, and subclasses may override it. A non-numeric templateVersion is logged and rethrown
     * when Global.isDebug or isDebugOpen is true. Otherwise the version stays unset; for example,
     * "1.2" leaves the default.
     */
    protected open fun getDinamicTemplateItem(protocol: ComponentProtocol): DXTemplateItem {
        val templateItem = CyberDXTemplateItem(protocol)
        templateItem.name = protocol.componentType
        protocol.templateVersion?.let { version ->
            try {
                templateItem.version = version.toLong()
            } catch (e: NumberFormatException) {
                com.alibaba.wireless.cyber.v2.common.CyberLog.e("DXTemplateDownloader" + " template " + templateItem.version + " version is not a number")
                if (Global.isDebug() || isDebugOpen()) {
                    throw e
                }
            }
        }
        templateItem.templateUrl = protocol.templateUrl
        return templateItem
    }

    /**
     * Root views registered in render's normal branch report here; the base handling runs first,
     * then the engine is told the view disappeared.
     */
    override fun onDetachedFromWindow(rootView: DXRootView) {
        super.onDetachedFromWindow(rootView)
        dinamicXEngine.onRootViewDisappear(rootView)
    }

    /**
     * Mirrors detach: base handling first, then the engine is told the view appeared.
     */
    override fun onAttachedToWindow(rootView: DXRootView) {
        super.onAttachedToWindow(rootView)
        dinamicXEngine.onRootViewAppear(rootView)
    }

    companion object {
        /**
         * Builds a standalone engine with pipeline caching capped at 100 entries and the fixed
         * settings below, then registers the logic builders and runs the v3 setup.
         */
        fun buildDXEngine(logicIList: List<ILogicBuilder>): DinamicXEngine {
            val engineConfig = DXEngineConfig.Builder("roc_default_dinamicx_engine")
                .withUsePipelineCache(true)
                .withPipelineCacheMaxCount(100)
                .withDowngradeType(2)
                .withPeriodTime(1000)
                .build()
            val engine = registerFunctionsReturnEngine(DinamicXEngine(engineConfig), logicIList)
            DinamicV3RegisterManager.buildDinamicV3Engine(engine)
            return engine
        }

        private fun registerFunctionsReturnEngine(engine: DinamicXEngine, logicImplList: List<ILogicBuilder>?): DinamicXEngine {
            // Each builder kind goes to its own engine registry, keyed by logicHashId. Ability
            // builders are registered as themselves; data-parse and handler builders are built
            // first and cast, so a build() result of another type throws ClassCastException. A
            // null list registers nothing.
            logicImplList?.filterIsInstance<DXAbilityLogicImplBuilder>()?.forEach {
                engine.registAtomicEvent(it.logicHashId(), it)
            }
            logicImplList?.filterIsInstance<DXDataParseLogicImplBuilder>()?.forEach {
                engine.registerDataParser(it.logicHashId(), it.build()as DXDataParseLogicImpl)
            }
            logicImplList?.filterIsInstance<DXHandlerLogicImplBuilder>()?.forEach {
                engine.registerEventHandler(it.logicHashId(), it.build()as DXHandlerLogicImpl)
            }
            return engine

        }
    }
}
