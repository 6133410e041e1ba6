/*
 * Maps a render-type string to the renderer that handles it, and batches template downloads by
 * render type. The constructor adds two entries: "dinamic3" (the dev variant when debug is open)
 * and "native". `register` adds further entries or replaces existing ones. `downloadTemplate`
 * walks the protocol list and turns each dinamic2 or dinamic3 protocol into a template item,
 * descending one level into the children of "native" protocols. It then hands each non-empty
 * batch, with the shared callback, to the renderer registered for that type.
 */
package com.alibaba.wireless.cyber.renderer

import com.alibaba.wireless.cyber.di.DefaultLiveConfig
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.taobao.android.dinamicx.template.download.DXTemplateItem

/**
 * renderer类型->renderer 的管理类
 */
class ComponentRendererManager(
    engineKey: String,
    val config: DefaultLiveConfig? = null,
) {
    /**
     * Keyed by render type; calling register again with the same key replaces the earlier
     * renderer.
     */
    private val rendererMap = HashMap<String, IComponentRenderer>()

    init {
        // Both variants get the config's logic list, or null when no config was passed.
        rendererMap["dinamic3"] =
            if (isDebugOpen()) DinamicV3ComponentDevRenderer(engineKey, config?.getLogicList()) else DinamicV3ComponentRenderer(engineKey, config?.getLogicList())
        rendererMap["native"] = NativeComponentRenderer()
    }

    operator fun get(rendererType: String): IComponentRenderer? {
        return rendererMap[rendererType]
    }

    fun register(rendererType: String, renderer: IComponentRenderer) {
        rendererMap[rendererType] = renderer
    }

    fun downloadTemplate(componentProtocols: List<ComponentProtocol>?, callback: FetchTemplatesCallback) {
        val dinamicComponents = ArrayList<DXTemplateItem>()
        val dinamicV3Components = ArrayList<DXTemplateItem>()
        componentProtocols?.forEach {
            it.realRenderType?.let { type ->
                when (type) {
                    "native" -> {
                        // Only the direct children of a native protocol are scanned; the native
                        // protocol itself and any deeper nesting add no template.
                        groupTemplate(it.children, dinamicComponents, dinamicV3Components)
                    }
                    "dinamic2" -> {
                        dinamicComponents.add(getDinamicTemplateItem(it))
                    }
                    "dinamic3" -> {
                        dinamicV3Components.add(getDinamicTemplateItem(it))
                    }
                    else -> {
                    }
                }
            }
        }

        // Empty batches are never sent. The constructor adds no "dinamic2" entry, so this batch is
        // fetched only if register put one under that key.
        if (dinamicComponents.isNotEmpty()) {
            get("dinamic2")?.fetchTemplate(dinamicComponents, callback)
        }

        if (dinamicV3Components.isNotEmpty()) {
            get("dinamic3")?.fetchTemplate(dinamicV3Components, callback)
        }
    }

    private fun groupTemplate(componentProtocols: List<ComponentProtocol>?, dinamicV2Component2: ArrayList<DXTemplateItem>, dinamicV3Component3: ArrayList<DXTemplateItem>) {
        componentProtocols?.forEach {
            when (it.realRenderType) {
                "dinamic2" -> {
                    dinamicV2Component2.add(getDinamicTemplateItem(it))
                }
                "dinamic3" -> {
                    dinamicV3Component3.add(getDinamicTemplateItem(it))
                }
                else -> {}
            }
        }
    }

    /**
     * Wraps the protocol in a CyberDXTemplateItem so download results can be mapped back to it;
     * for example, templateVersion "12" sets version 12.
     */
    private fun getDinamicTemplateItem(it: ComponentProtocol): DXTemplateItem {
        val templateItem = CyberDXTemplateItem(it)
        templateItem.name = it.componentType
        // A non-numeric version is ignored and leaves the item's version unset.
        it.templateVersion?.let { version ->
            version.toLongOrNull()?.let { parsed -> templateItem.version = parsed }
        }
        templateItem.templateUrl = it.templateUrl
        return templateItem
    }
}
