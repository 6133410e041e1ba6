/*
 * Debug variant of the renderer: each built template item is replaced by the template the engine's
 * fetchTemplate resolves, or kept as built when that returns null.
 */
package com.alibaba.wireless.cyber.renderer

import com.alibaba.wireless.cyber.di.logic.ILogicBuilder
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.taobao.android.dinamicx.template.download.DXTemplateItem

class DinamicV3ComponentDevRenderer(engineKey: String, logicImplList: List<ILogicBuilder>? = emptyList()) : DinamicV3ComponentRenderer(engineKey, logicImplList) {

    override fun getDinamicTemplateItem(protocol: ComponentProtocol): DXTemplateItem {
        val templateItem = super.getDinamicTemplateItem(protocol)
        val template = dinamicXEngine.fetchTemplate(templateItem)
        return template ?: templateItem
    }

}
