/*
 * Keeps item models whose component model tag is absent from the given set, so items of the tagged
 * components are filtered out.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.model.ItemModel

internal class UpdatePageItemFilter(private val componentModelTagList: Set<Int>) :
    (ItemModel) -> Boolean {
    override fun invoke(model: ItemModel): Boolean {
        return !componentModelTagList.contains(model.indexes.componentModelTag)
    }
}
