/*
 * Records DX components registered by business code, as pairs of an identifier and an object:
 * event handlers, widgets, data parsers and atomic abilities. Recording happens only while the
 * debug build flag or the debug switch is on, and each recorded entry is also reported to
 * CyberDXLifecycle. build later replays every list into a preview engine. The get methods turn
 * each list into CyberDevInfo rows for display. Entries must be registered before build runs to
 * reach that engine, and the lists are never cleared, so repeated registrations pile up.
 */
package com.alibaba.wireless.cyber.v2.preview

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.common.isDebugOpen
import com.alibaba.wireless.cyber.v2.lifecycle.CyberDXLifecycle
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.dinamicx.DinamicXEngineRouter
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.parser.IDXDataParser
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 用于暂存业务注册的event handler / fun widget / atomic event
 */
object DXPreviewRegistry {

    /**
     * Copy-on-write lists let registration happen from any thread while build or the info methods
     * iterate a snapshot without a ConcurrentModificationException.
     */
    private val eventHandlerRegistry = CopyOnWriteArrayList<Pair<Long, IDXEventHandler>>()
    private val widgetRegistry = CopyOnWriteArrayList<Pair<Long, IDXBuilderWidgetNode>>()
    private val dataParserRegistry = CopyOnWriteArrayList<Pair<Long, IDXDataParser>>()
    private val atomicAbilityRegistry = CopyOnWriteArrayList<Pair<Long, AKIBuilderAbility<Any>>>()



    /**
     * This is checked again on each call, so turning the switch off stops new recording and blocks
     * build, but entries already recorded stay.
     */
    private val need : Boolean
        get() = Global.isDebug() || isDebugOpen()

    /**
     * The supplier runs only when recording is on, so the pair is never built otherwise; biz and
     * subBiz reach the lifecycle as empty strings.
     */
    fun registerEventHandler(supplier: () -> Pair<Long, IDXEventHandler>) {
        if (need) {
            val pair = supplier.invoke()
            eventHandlerRegistry.add(pair)
            CyberDXLifecycle.onRegister("", "", pair.first, pair.second)
        }
    }

    /**
     * Same pattern as registerEventHandler, but it fills the widget list.
     */
    fun registerWidget(supplier: () -> Pair<Long, IDXBuilderWidgetNode>) {
        if (need) {
            val pair = supplier.invoke()
            widgetRegistry.add(pair)
            CyberDXLifecycle.onRegister("", "", pair.first, pair.second)
        }
    }

    /**
     * Same pattern again, for the data parser list.
     */
    fun registerDataParser(supplier: () -> Pair<Long, IDXDataParser>) {
        if (need) {
            val pair = supplier.invoke()
            dataParserRegistry.add(pair)
            CyberDXLifecycle.onRegister("", "", pair.first, pair.second)
        }
    }

    /**
     * The register overloads are picked by the type of the fourth argument; they take a ready-made
     * object and pass biz and subBiz on to the lifecycle.
     */
    fun register(biz: String, subBiz: String?, viewIdentify: Long, dxWidgetNodeBuilder: IDXBuilderWidgetNode) {
        if (need) {
            widgetRegistry.add(Pair(viewIdentify, dxWidgetNodeBuilder))
            CyberDXLifecycle.onRegister(biz, subBiz, viewIdentify, dxWidgetNodeBuilder)
        }
    }

    fun register(biz: String, subBiz: String?, eventIdentify: Long, eventHandler: IDXEventHandler) {
        if (need) {
            eventHandlerRegistry.add(Pair(eventIdentify, eventHandler))
            CyberDXLifecycle.onRegister(biz, subBiz, eventIdentify, eventHandler)
        }
    }

    fun register(biz: String, subBiz: String?, parserIdentify: Long, parser: IDXDataParser) {
        if (need) {
            dataParserRegistry.add(Pair(parserIdentify, parser))
            CyberDXLifecycle.onRegister(biz, subBiz, parserIdentify, parser)
        }
    }

    /**
     * This is the only way entries reach atomicAbilityRegistry, because there is no supplier
     * variant for abilities.
     */
    fun register(biz: String, subBiz: String?, atomicEventKey: Long, baseAbility: AKIBuilderAbility<Any>) {
        if (need) {
            atomicAbilityRegistry.add(Pair(atomicEventKey, baseAbility))
            CyberDXLifecycle.onRegister(biz, subBiz, atomicEventKey, baseAbility)
        }
    }

    /**
     * Each row has a null first field and the simple class name as its title, with details
     * hash=identifier and event=qualified name; an anonymous class has no qualified name, so that
     * detail becomes the text "null".
     */
    fun getEventHandlerRegistryInfo(): LinkedList<CyberDevInfo> {
        val linkedList = LinkedList<CyberDevInfo>()
        eventHandlerRegistry.forEach {
            val detail: MutableList<Pair<String, String>> = java.util.ArrayList()
            detail.add(Pair("hash", it.first.toString()))
            detail.add(Pair("event", it.second::class.qualifiedName.toString()))
            linkedList.add(CyberDevInfo(null, it.second::class.simpleName.toString(), detail))
        }
        return linkedList
    }

    /**
     * Same row shape as the event handler rows, with the detail key "expression".
     */
    fun getDataParserRegistry(): LinkedList<CyberDevInfo> {
        val linkedList = LinkedList<CyberDevInfo>()
        dataParserRegistry.forEach {
            val detail: MutableList<Pair<String, String>> = java.util.ArrayList()
            detail.add(Pair("hash", it.first.toString()))
            detail.add(Pair("expression", it.second::class.qualifiedName.toString()))
            linkedList.add(CyberDevInfo(null, it.second::class.simpleName.toString(), detail))
        }
        return linkedList
    }

    /**
     * Same row shape, with the detail key "widget".
     */
    fun getWidgetRegistryInfo(): LinkedList<CyberDevInfo> {
        val linkedList = LinkedList<CyberDevInfo>()
        widgetRegistry.forEach {
            val detail: MutableList<Pair<String, String>> = java.util.ArrayList()
            detail.add(Pair("hash", it.first.toString()))
            detail.add(Pair("widget", it.second::class.qualifiedName.toString()))
            linkedList.add(CyberDevInfo(null, it.second::class.simpleName.toString(), detail))
        }
        return linkedList
    }

    /**
     * Same row shape, with the detail key "ability".
     */
    fun getAtomicAbilityRegistryInfo(): LinkedList<CyberDevInfo> {
        val linkedList = LinkedList<CyberDevInfo>()
        atomicAbilityRegistry.forEach {
            val detail: MutableList<Pair<String, String>> = java.util.ArrayList()
            detail.add(Pair("hash", it.first.toString()))
            detail.add(Pair("ability", it.second::class.qualifiedName.toString()))
            linkedList.add(CyberDevInfo(null, it.second::class.simpleName.toString(), detail))
        }
        return linkedList
    }

    /**
     * build does nothing when recording is off at call time, even if the lists hold entries; a
     * null router or engine turns each call into a no-op. Registration runs in the order events,
     * widgets, parsers, then abilities, and within each list in insertion order, so duplicate
     * identifiers are registered again.
     */
    fun build(engineRouter: DinamicXEngineRouter?) {
        if (need) {
            eventHandlerRegistry.forEach {
                engineRouter?.engine?.registerEventHandler(
                    it.first,
                    it.second
                )
            }
            widgetRegistry.forEach {
                engineRouter?.engine?.registerWidget(
                    it.first,
                    it.second
                )
            }
            dataParserRegistry.forEach {
                engineRouter?.engine?.registerDataParser(
                    it.first,
                    it.second
                )
            }
            atomicAbilityRegistry.forEach {
                engineRouter?.engine?.registAtomicEvent(
                    it.first,
                    it.second
                )
            }
        }
    }
}
