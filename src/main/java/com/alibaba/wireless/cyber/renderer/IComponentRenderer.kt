package com.alibaba.wireless.cyber.renderer

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.ItemModel
import com.taobao.android.dinamicx.template.download.DXTemplateItem

/**
 * Renders one kind of component (a render type such as "dinamic3" or "native"): builds its view,
 * binds an item's data to that view, and fetches the templates its components need.
 */
interface IComponentRenderer {

    fun render(context: Context, componentProtocol: ComponentProtocol): View?

    fun render(context: Context, componentProtocol: ComponentProtocol, container: FrameLayout)

    fun update(context: Context, view: View, itemModel: ItemModel)

    fun fetchTemplate(templateList: List<DXTemplateItem>, callback: FetchTemplatesCallback)
}
