/*
 * Re-renders page content whose component protocol is in a freshly downloaded list. Each
 * protocol's rebind tag is updated first. Then every adapter item that uses one of these protocols
 * gets a new model id and an item-changed notification at its position. The floating view is
 * rendered again if its protocol is in the list.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.log.CyberLog
import com.alibaba.wireless.cyber.model.ComponentProtocol
import com.alibaba.wireless.cyber.model.ItemModel
import com.alibaba.wireless.cyber.model.updateReBindTag

internal class ReRenderComponentModelsAction(
    private val componentProtocolList: List<ComponentProtocol>,
    private val renderer: PageRenderer
) : () -> Unit {
    override fun invoke() {
        // An empty list means nothing to update, so the action returns before logging or tagging.
        if (componentProtocolList.isEmpty()) {
            return
        }
        CyberLog.d("reRenderComponentModels")
        val adapterItemList = renderer.adapter.list
        val adapterItemList1 = ArrayList<ItemModel>()
        componentProtocolList.forEach {
            updateReBindTag(it)
        }
        adapterItemList.forEachIndexed { index, model ->
            if (componentProtocolList.contains(model.protocol)) {
                CyberLog.d("should update for template update: ${model.protocol}")
                model.updateModelId()
                adapterItemList1.add(model)
                renderer.adapter.notifyItemChanged(index)
            } else {
                adapterItemList1.add(model)
            }
            CyberLog.d("add item: $model")

        }
        val floatingModel = renderer.pageModel.floatingModel
        // A null floating model yields a null protocol, which the list never contains, so nothing
        // is rendered.
        if (componentProtocolList.contains(floatingModel?.componentProtocol)) {
            renderer.renderFloatingView(renderer.pageModel.floatingModel)
        }
    }
}
