/*
 * Caches the first ItemModel it builds and returns that same instance afterwards, so later changes
 * to data, indexes or modelId do not show up in it.
 */
package com.alibaba.wireless.cyber.model

open class FloatingComponentModel @JvmOverloads constructor(componentProtocol: ComponentProtocol? = null) : ComponentModel(componentProtocol) {
    private var itemModel: ItemModel? = null

    override fun getItemModel(): ItemModel {
        return itemModel?.run {
            itemModel
        } ?: super.getItemModel().apply {
            itemModel = this
        }
    }
}
