/*
 * Keeps an ordered list of CyberDataObservers and broadcasts adapter change events to them. Each
 * notify method calls the matching callback on every observer, from the most recently registered
 * back to the first; with no observers, nothing is called.
 */
package com.alibaba.wireless.cyber.v2.adapter

class CyberDataObservable {

    private val mObservers:ArrayList<CyberDataObserver> = ArrayList<CyberDataObserver>()

    fun registerObserver(observer: CyberDataObserver) {
        // There is no duplicate check: an observer registered twice is called twice per event, and
        // one unregister removes only one of its entries.
        mObservers.add(observer)
    }

    fun unregisterObserver(observer: CyberDataObserver) {
        mObservers.remove(observer)
    }

    fun unregisterAll() {
        mObservers.clear()
    }

    fun hasObservers(): Boolean {
        return mObservers.isNotEmpty()
    }

    fun notifyChanged() {
        // Counting down means an observer that unregisters itself inside its callback shifts only
        // the entries that were already notified.
        for (i in mObservers.size - 1 downTo 0) {
            mObservers[i].onChanged()
        }
    }

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
        notifyItemRangeChanged(positionStart, itemCount, null)
    }

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        for (i in mObservers.size - 1 downTo 0) {
            mObservers[i].onItemRangeChanged(positionStart, itemCount, payload)
        }
    }

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        for (i in mObservers.size - 1 downTo 0) {
            mObservers[i].onItemRangeInserted(positionStart, itemCount)
        }
    }

    fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
        for (i in mObservers.size - 1 downTo 0) {
            mObservers[i].onItemRangeRemoved(positionStart, itemCount)
        }
    }

    fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
        for (i in mObservers.size - 1 downTo 0) {
            // A move always reports an item count of 1.
            mObservers[i].onItemRangeMoved(fromPosition, toPosition, 1)
        }
    }
}
