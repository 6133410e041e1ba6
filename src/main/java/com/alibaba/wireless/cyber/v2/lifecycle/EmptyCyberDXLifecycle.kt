/*
 * Supplies a do-nothing ICyberDXLifecycle that a listener can extend, overriding only the
 * callbacks it needs. The callbacks cover template download and pre-download, pre-rendering,
 * engine building and registration events.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import com.alibaba.wireless.cyber.v2.common.DXDownloadState
import com.alibaba.wireless.cyber.v2.model.Template
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.parser.IDXDataParser
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode

open class EmptyCyberDXLifecycle : ICyberDXLifecycle {
    /**
     * Subclasses report this same name unless they override getName.
     */
    override fun getName() = "EmptyCyberDXLifecycle"

    override fun onDownloadTemplateStarted(templates: ArrayList<DXTemplateItem>) {
        //空实现
    }

    override fun onDownloadTemplateFailed(template: DXTemplateItem, reason: DXDownloadState) {
        //空实现
    }

    override fun onDownloadTemplateSucceed(template: DXTemplateItem, reason: DXDownloadState) {
        //空实现
    }

    override fun onPreDownloadTemplateStarted(templates: Set<Template>) {
        //空实现
    }

    override fun onPreDownloadTemplateChanged(templateStr: String?) {
        //空实现
    }

    /**
     * The four onRegister overloads share the biz and subBiz parameters and differ only in the
     * type of the registered object: widget node builder, data parser, event handler or ability.
     * An override must match that last parameter type to replace the intended overload.
     */
    override fun onRegister(biz: String, subBiz: String?, viewIdentify: Long, dxWidgetNodeBuilder: IDXBuilderWidgetNode) {
        //空实现
    }

    override fun onRegister(biz: String, subBiz: String?, parserIdentify: Long, parser: IDXDataParser) {
        //空实现
    }

    override fun onRegister(biz: String, subBiz: String?, eventIdentify: Long, eventHandler: IDXEventHandler) {
        //空实现
    }

    override fun onRegister(biz: String, subBiz: String?, atomicEventKey: Long, baseAbility: AKIBuilderAbility<Any>) {
        //空实现
    }

    override fun onPreRenderTemplateFinished(template: DXTemplateItem, consumeTime: Long) {
        //空实现
    }

    override fun onEngineBuilt(biz: String, subBiz: String?, consumeTime: Long) {
        //空实现
    }

}
