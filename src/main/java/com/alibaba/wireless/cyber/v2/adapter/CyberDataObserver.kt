package com.alibaba.wireless.cyber.v2.adapter

/**
 * Hears data changes of a CyberAdapter, like RecyclerView's adapter observer. Every change has a
 * no-op default; a payload change falls back to the plain range change.
 */
interface CyberDataObserver {

    fun onChanged() {}

    fun onItemRangeChanged(positionStart: Int, itemCount: Int) {}

    fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        onItemRangeChanged(positionStart, itemCount)
    }

    fun onItemRangeInserted(positionStart: Int, itemCount: Int) {}

    fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {}

    fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {}
}
