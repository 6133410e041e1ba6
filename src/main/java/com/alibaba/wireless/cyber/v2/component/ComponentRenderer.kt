/*
 * Routes rendering by a template's renderType string to one of three renderers ("dinamic",
 * "native", "weex2"). Any other or null type gets a FAIL result with no view. renderTemplate and
 * renderData wrap the produced view in a ComponentContainer for "dinamic", or for any type when
 * debug is open. updateData later unwraps a PlaceHolder and that container to reach the view the
 * renderer made. Lifecycle start and finish hooks surround renderTemplate and updateData. Template
 * download and the default engine are handled only by the DX renderer.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import android.view.View
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.cyber.v2.view.ComponentContainer
import com.alibaba.wireless.cyber.v2.view.PlaceHolder
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import java.util.Locale

object ComponentRenderer {

    /**
     * Public, while the other two renderers are private, so other code can reach the DX renderer
     * directly.
     */
    val dxRenderer = DXRenderer()
    private val nativeRenderer = NativeRenderer()
    private val weexRenderer = WeexRenderer()

    /**
     * Uses the same renderType strings as the render methods and returns null for an unknown or
     * null type.
     */
    fun get(type: String?): IComponentRenderer<out View>? = when (type) {
        "dinamic" -> dxRenderer
        "native" -> nativeRenderer
        "weex2" -> weexRenderer
        else -> null
    }

    fun renderTemplate(
        context: Context,
        cyberContext: CyberContext,
        template: Template?
    ): ViewResult<out View> {
        cyberContext.lifecycle.viewLifecycle.onRenderTemplateStarted(template)
        // A null template gives a null renderType, so the else branch returns FAIL with a null
        // view; the started hook above has already received that null template.
        val result = when (template?.renderType) {
            "dinamic" -> dxRenderer.renderTemplate(context, cyberContext, template)
            "native" -> nativeRenderer.renderTemplate(context, cyberContext, template)
            "weex2" -> weexRenderer.renderTemplate(context, cyberContext, template)
            else -> com.alibaba.wireless.cyber.v2.common.ViewResult<View>(
                null,
                ViewResultState.FAIL
            )
        }
        // Tab components rendered natively skip the container. For example, componentType
        // "HomeTab" lowercases to "hometab", which contains "tab", so with renderType "native" the
        // raw result is returned unwrapped even in debug. The finished hook still fires first.
        if (template?.componentType?.lowercase(Locale.ROOT)
                ?.contains("tab") == true && template.renderType == "native"
        ) {
            cyberContext.lifecycle.viewLifecycle.onRenderTemplateFinished(template, result.state)
            return result
        }
        // The container wraps the renderer's view even when that view is null or the state is
        // FAIL.
        val wrapped = if (template?.renderType == "dinamic" || isDebugOpen()) {
            ViewResult(ComponentContainer(context, result.view), result.state)
        } else {
            result
        }
        // The hook gets the inner result's state, which wrapping leaves unchanged.
        cyberContext.lifecycle.viewLifecycle.onRenderTemplateFinished(template, result.state)
        return wrapped
    }

    fun renderData(
        context: Context,
        cyberContext: CyberContext,
        component: Component
    ): ViewResult<out View> {
        // Unlike renderTemplate and updateData, this path fires no lifecycle hooks.
        val theComponent = component
        val template = theComponent.template
        val componentResult = when (template?.renderType) {
            "dinamic" -> dxRenderer.renderData(context, cyberContext, theComponent)
            "native" -> nativeRenderer.renderData(context, cyberContext, theComponent)
            "weex2" -> weexRenderer.renderData(context, cyberContext, theComponent)
            else -> com.alibaba.wireless.cyber.v2.common.ViewResult<View>(
                null,
                ViewResultState.FAIL
            )
        }
        if (template?.componentType?.lowercase(Locale.ROOT)
                ?.contains("tab") == true && template.renderType == "native"
        ) {
            return componentResult
        }
        val wrapped =
            if (template?.renderType == "dinamic" || isDebugOpen()) {
                val container = ComponentContainer(context, componentResult.view)
                // The new container is given the component here, as updateData does for an
                // existing container on later updates.
                container.update(component)
                ViewResult(container, componentResult.state)
            } else componentResult
        return wrapped
    }


    fun updateData(context: Context, cyberContext: CyberContext, component: Component, view: View) {
        cyberContext.lifecycle.viewLifecycle.onUpdateComponentDataStarted(component)
        val template = component.template
        // 拆开占位和容器，拿到真正渲染的 View
        var content: View? = view
        // The unwrapping order follows the nesting: PlaceHolder outside, ComponentContainer
        // inside. A bare container skips this first step.
        if (content is PlaceHolder) {
            content = content.content
        }
        if (content is ComponentContainer) {
            // The container receives the component before the inner view is updated by its
            // renderer.
            content.update(component)
            content = content.content
        }
        // If nothing is left after unwrapping, no renderer runs, but the finished hook below still
        // fires.
        content?.run {
            // For "dinamic" the unwrapped view is cast directly to DXRootView. Unknown render
            // types do nothing.
            when (template?.renderType) {
                "dinamic" -> dxRenderer.updateData(context, cyberContext, component, this as DXRootView)
                "native" -> nativeRenderer.updateData(context, cyberContext, component, this)
                "weex2" -> weexRenderer.updateData(context, cyberContext, component, this)
            }
        }
        cyberContext.lifecycle.viewLifecycle.onUpdateComponentDataFinished(component)
    }

    fun downloadTemplate(
        cyberContext: CyberContext,
        templates: Set<Template>,
        listener: TemplateDownloadCallback? = null
    ) {
        // Only the DX renderer receives the template set; the listener, null by default, is passed
        // through unchanged.
        dxRenderer.downloadTemplate(
            cyberContext, templates,
            listener
        )
    }

    /**
     * Returns whatever engine the DX renderer reports, which may be null.
     */
    @Deprecated("替代RocDinamicxManager.getInstance().getDinamicXEngine()")
    fun getRocDefaultDinamicXEngine(): DinamicXEngine? {
        return dxRenderer.getRocDefaultDinamicXEngine()
    }
}
