/*
 * Orders item models by their indexes using compareValues, which puts null before non-null.
 */
package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.model.ItemModel

class IndexesComparator<T> : Comparator<ItemModel> {

    override fun compare(a: ItemModel, b: ItemModel): Int {
        return compareValues(a.indexes, b.indexes)
    }
}
