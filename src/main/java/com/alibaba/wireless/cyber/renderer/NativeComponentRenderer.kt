/*
 * Renders native components by asking NativeComponentManager for one and returning it only when it
 * is also an Android View; the container-based render and template fetching do nothing here.
 */
package com.alibaba.wireless.cyber.renderer

import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.alibaba.lite.R
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.ItemModel
import com.taobao.android.dinamicx.template.download.DXTemplateItem

class NativeComponentRenderer : IComponentRenderer {

    override fun render(
        context: Context,
        componentProtocol: ComponentProtocol
    ): View? {
        val view = NativeComponentManager.get(context, componentProtocol)
        // An INativeComponent that is not a View is dropped, and render returns null.
        return if (view is View) {
            view.id = R.id.cyber_item_content
            view
        } else null
    }

    override fun render(context: Context, componentProtocol: ComponentProtocol, container: FrameLayout) {
    }

    override fun update(context: Context, view: View, itemModel: ItemModel) {
        // Views that don't implement INativeComponent are left unchanged.
        if (view is INativeComponent) {
            view.onUpdate(context, itemModel)
        }
    }

    override fun fetchTemplate(
        templateList: List<DXTemplateItem>,
        callback: FetchTemplatesCallback
    ) {

    }
}
