/*
 * Keeps three lists of supplier lambdas, one each for DinamicX event handlers, widgets and data
 * parsers, and replays them into any engine passed to buildDinamicV3Engine. Each register call
 * also hands the same supplier to DXPreviewRegistry. The suppliers are invoked again on every
 * build, so each engine gets whatever object the lambda returns at that moment, registered under
 * the Long in the pair. Only suppliers added before a build reach that engine; adding one later
 * does not touch engines already built.
 */
package com.alibaba.wireless.cyber.renderer

import com.alibaba.wireless.cyber.v2.preview.DXPreviewRegistry
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.parser.IDXDataParser
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode

import java.util.concurrent.CopyOnWriteArrayList

@Deprecated("use ComponentRenderer.dxRenderer.register")
object DinamicV3RegisterManager {
    /**
     * Copy-on-write lists let a build iterate a snapshot while another thread registers, without a
     * ConcurrentModificationException; a supplier added twice is kept twice and registered twice.
     */
    private val eventHandlerRegistry = CopyOnWriteArrayList<() -> Pair<Long, IDXEventHandler>>()
    private val widgetRegistry = CopyOnWriteArrayList<() -> Pair<Long, IDXBuilderWidgetNode>>()
    private val dataParserRegistry = CopyOnWriteArrayList<() -> Pair<Long, IDXDataParser>>()

    @Deprecated("use ComponentRenderer.dxRenderer.register")
    fun registerEventHandler(supplier: () -> Pair<Long, IDXEventHandler>) {
        eventHandlerRegistry.add(supplier)
        DXPreviewRegistry.registerEventHandler(supplier)
    }

    @Deprecated("use ComponentRenderer.dxRenderer.register")
    fun registerWidget(supplier: () -> Pair<Long, IDXBuilderWidgetNode>) {
        widgetRegistry.add(supplier)
        DXPreviewRegistry.registerWidget(supplier)
    }

    @Deprecated("use ComponentRenderer.dxRenderer.register")
    fun registerDataParser(supplier: () -> Pair<Long, IDXDataParser>) {
        dataParserRegistry.add(supplier)
        DXPreviewRegistry.registerDataParser(supplier)
    }

    @Deprecated("use ComponentRenderer.dxRenderer.register")
    fun buildDinamicV3Engine(dinamicXEngine: DinamicXEngine) {
        eventHandlerRegistry.forEach {
            it.invoke().apply {
                dinamicXEngine.registerEventHandler(first, second)
            }
        }
        widgetRegistry.forEach {
            it.invoke().apply {
                dinamicXEngine.registerWidget(first, second)
            }
        }
        dataParserRegistry.forEach {
            it.invoke().apply {
                dinamicXEngine.registerDataParser(first, second)
            }
        }
    }
}
