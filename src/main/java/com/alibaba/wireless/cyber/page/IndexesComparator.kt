package com.alibaba.wireless.cyber.page

import com.alibaba.wireless.cyber.model.ItemModel

class IndexesComparator<T> : Comparator<ItemModel> {

    override fun compare(p0: ItemModel, p1: ItemModel): Int {
        // Orders items by the natural order of their indexes; compareValues sorts a null first.
        return compareValues(p0.indexes, p1.indexes)
    }
}
