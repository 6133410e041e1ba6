/*
 * Records DinamicX engine events for debugging. These events are engine builds, registration of
 * widgets, events, expression parsers and atomic abilities, template pre-download and download,
 * and pre-render completion. Every callback first checks needLog and otherwise does nothing. When
 * logging is on, a callback writes one CyberLog debug line and adds one labelled entry of
 * key/value string pairs to CyberDevInfoCollection. The class keeps no state of its own, so
 * callbacks may arrive in any order.
 */
package com.alibaba.wireless.cyber.v2.common

import com.alibaba.fastjson.JSON
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.config.CyberConfigCenter
import com.alibaba.wireless.cyber.v2.lifecycle.ICyberDXLifecycle
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.cyber.v2.preview.CyberDevInfoCollection
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.parser.IDXDataParser
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode

internal class LogDXLifecycle : ICyberDXLifecycle {
    /**
     * Evaluated afresh on every callback, so a change to the debug switch or the "dx" config entry
     * takes effect on the next event.
     */
    private fun needLog(): Boolean {
        return Global.isDebug() || isDebugOpen() || CyberConfigCenter.isDebugLogEnable(GLOBAL_DX_BIZ)
    }

    override fun getName(): String {
        return "LogDXLifecycle"
    }

    /**
     * The dev-info entry records biz and subBiz only; consumeTime appears in the log line alone.
     */
    override fun onEngineBuilt(biz: String, subBiz: String?, consumeTime: Long) {
        if (needLog()) {
            CyberLog.d("onEngineBuilt: biz=$biz, subBiz=$subBiz, consumeTime=$consumeTime")
            CyberDevInfoCollection.add(
                "引擎初始化", listOf(
                    KEY_BIZ to biz,
                    KEY_SUB_BIZ to subBiz.toString(),
                )
            )
        }
    }

    /**
     * Registration of a widget builder, keyed by viewIdentify. The entry keeps the builder's fully
     * qualified class name rather than the instance.
     */
    override fun onRegister(
        biz: String,
        subBiz: String?,
        viewIdentify: Long,
        dxWidgetNodeBuilder: IDXBuilderWidgetNode
    ) {
        if (needLog()) {
            CyberLog.d("onRegister: viewIdentify=$viewIdentify, dxWidgetNodeBuilder=$dxWidgetNodeBuilder")
            val entry = mutableListOf(
                "hash" to viewIdentify.toString(),
                "widget" to dxWidgetNodeBuilder::class.qualifiedName.toString(),
            )
            // An empty biz is left out of the entry, so a global registration shows only hash and
            // widget.
            if (biz.isNotEmpty()) {
                entry.add(KEY_BIZ to biz)
            }
            if (!subBiz.isNullOrEmpty()) {
                entry.add(KEY_SUB_BIZ to subBiz)
            }
            CyberDevInfoCollection.add("注册控件", entry)
        }
    }

    /**
     * Same shape as the widget overload, but it stores the handler class under "event" and uses
     * its own label.
     */
    override fun onRegister(
        biz: String,
        subBiz: String?,
        eventIdentify: Long,
        eventHandler: IDXEventHandler
    ) {
        if (needLog()) {
            CyberLog.d("onRegister: eventIdentify=$eventIdentify, eventHandler=$eventHandler")
            val entry = mutableListOf(
                "hash" to eventIdentify.toString(),
                "event" to eventHandler::class.qualifiedName.toString(),
            )
            if (biz.isNotEmpty()) {
                entry.add(KEY_BIZ to biz)
            }
            if (!subBiz.isNullOrEmpty()) {
                entry.add(KEY_SUB_BIZ to subBiz)
            }
            CyberDevInfoCollection.add("注册事件", entry)
        }
    }

    /**
     * Registration of an expression parser. Its class name goes under "expression".
     */
    override fun onRegister(
        biz: String,
        subBiz: String?,
        parserIdentify: Long,
        parser: IDXDataParser
    ) {
        if (needLog()) {
            CyberLog.d("onRegister: parserIdentify=$parserIdentify, DXDataParser=$parser")
            val entry = mutableListOf(
                "hash" to parserIdentify.toString(),
                "expression" to parser::class.qualifiedName.toString(),
            )
            if (biz.isNotEmpty()) {
                entry.add(KEY_BIZ to biz)
            }
            if (!subBiz.isNullOrEmpty()) {
                entry.add(KEY_SUB_BIZ to subBiz)
            }
            CyberDevInfoCollection.add("注册表达式", entry)
        }
    }

    /**
     * Registration of an atomic ability builder. Its class name goes under "ability"; the key is a
     * Long like the other identifiers.
     */
    override fun onRegister(
        biz: String,
        subBiz: String?,
        atomicEventKey: Long,
        baseAbility: AKIBuilderAbility<Any>
    ) {
        if (needLog()) {
            CyberLog.d("onRegister: atomicEventKey=$atomicEventKey, baseAbility=$baseAbility")
            val entry = mutableListOf(
                "hash" to atomicEventKey.toString(),
                "ability" to baseAbility::class.qualifiedName.toString(),
            )
            if (biz.isNotEmpty()) {
                entry.add(KEY_BIZ to biz)
            }
            if (!subBiz.isNullOrEmpty()) {
                entry.add(KEY_SUB_BIZ to subBiz)
            }
            CyberDevInfoCollection.add("注册原子能力", entry)
        }
    }

    /**
     * A null templateStr is recorded as the text "null".
     */
    override fun onPreDownloadTemplateChanged(templateStr: String?) {
        if (needLog()) {
            CyberLog.d("onPreDownloadTemplateChanged: templateStr=$templateStr")
            CyberDevInfoCollection.add(
                "模板预下载变更",
                listOf("templateStr" to templateStr.toString())
            )
        }
    }

    /**
     * Relies on Template's toString for the recorded text.
     */
    override fun onPreDownloadTemplateStarted(templates: Set<Template>) {
        if (needLog()) {
            CyberLog.d("onPreDownloadTemplateStarted: templates=$templates")
            CyberDevInfoCollection.add(
                "模板预下载开始",
                listOf("templates" to templates.toString())
            )
        }
    }

    /**
     * Unlike the pre-download callback, the list is serialized with fastjson in pretty format, so
     * each item's fields are captured.
     */
    override fun onDownloadTemplateStarted(templates: ArrayList<DXTemplateItem>) {
        if (needLog()) {
            CyberLog.d("onDownloadTemplateStarted: templates=$templates")
            CyberDevInfoCollection.add(
                "模板下载开始",
                listOf("templates" to JSON.toJSONString(templates, true))
            )
        }
    }

    /**
     * Both the template and the download state are serialized as pretty-printed JSON, so the entry
     * shows their full field values.
     */
    override fun onDownloadTemplateSucceed(template: DXTemplateItem, reason: DXDownloadState) {
        if (needLog()) {
            CyberLog.d("onDownloadTemplateSucceed: template=$template, reason=$reason")
            CyberDevInfoCollection.add(
                "模板下载成功",
                listOf(
                    "template" to JSON.toJSONString(template, true),
                    "reason" to JSON.toJSONString(reason, true)
                )
            )
        }
    }

    /**
     * Mirrors the success callback with a different label, so the two outcomes can be told apart
     * in the collected entries.
     */
    override fun onDownloadTemplateFailed(template: DXTemplateItem, reason: DXDownloadState) {
        if (needLog()) {
            CyberLog.d("onDownloadTemplateFailed: template=$template, reason=$reason")
            CyberDevInfoCollection.add(
                "模板下载失败",
                listOf(
                    "template" to JSON.toJSONString(template, true),
                    "reason" to JSON.toJSONString(reason, true)
                )
            )
        }
    }

    /**
     * The template is serialized as JSON; consumeTime is stored as its decimal string.
     */
    override fun onPreRenderTemplateFinished(template: DXTemplateItem, consumeTime: Long) {
        if (needLog()) {
            CyberLog.d("onPrerenderTemplateFinished: template=$template, consumeTime=$consumeTime")
            CyberDevInfoCollection.add(
                "模板预渲染结束",
                listOf(
                    "template" to JSON.toJSONString(template, true),
                    "consumeTime" to consumeTime.toString()
                )
            )
        }
    }
}
