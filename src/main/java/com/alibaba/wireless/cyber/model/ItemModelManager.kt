/*
 * Keeps a registry of factory functions keyed by component type and builds item models through
 * them. It falls back to a plain ItemModel when no factory is registered for the key or the
 * factory returns null. Both builders set the given indexes on the result, and the list variant
 * also flags it as a list item.
 */
package com.alibaba.wireless.cyber.model

import com.alibaba.fastjson.JSONObject

typealias ItemModelSupplier = (Long, JSONObject?, ComponentProtocol?) -> ItemModel?

object ItemModelManager {

    // Plain HashMap with no locking; register replaces any earlier supplier for the same key.
    private val registry = HashMap<String, ItemModelSupplier>()


    fun register(key: String, supplier: ItemModelSupplier) {
        registry[key] = supplier
    }

    fun buildItemModel(key: String = "",
                       modelId: Long,
                       data: JSONObject?,
                       protocol: ComponentProtocol?,
                       indexes: Indexes): ItemModel {
        val sup = registry[key]
        return (sup?.invoke(modelId,data,protocol) ?: ItemModel(modelId, data, protocol)).also {
            it.indexes = indexes
        }
    }

    fun buildListItemModel(key: String = "",
                           modelId: Long,
                           data: JSONObject?,
                           protocol: ComponentProtocol?,
                           indexes: Indexes): ItemModel {
        val sup = registry[key]
        return (sup?.invoke(modelId,data,protocol) ?: ItemModel(modelId, data, protocol)).also {
            it.isListItemModel = true
            it.indexes = indexes
        }
    }

    fun unRegister(key: String) {
        registry.remove(key)
    }


}
