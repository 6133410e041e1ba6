/*
 * Keeps a list of QDataObserver instances and fans change calls out to them. Duplicates are kept,
 * so registering twice gives two callbacks and unregistering removes one copy.
 */
package com.alibaba.lite.search.result.view.adapter

class QDataObservable {
    private val mObservers = ArrayList<QDataObserver>()

    fun registerObserver(observer: QDataObserver) {
        mObservers.add(observer)
    }

    fun unregisterObserver(observer: QDataObserver) {
        mObservers.remove(observer)
    }

    fun unregisterAll() {
        mObservers.clear()
    }

    fun hasObservers(): Boolean {
        return mObservers.isNotEmpty()
    }

    fun notifyChanged() {
        // Walking backwards lets an observer unregister itself during a callback without skipping
        // others.
        for (i in mObservers.size - 1 downTo 0) {
            mObservers[i].onChanged()
        }
    }
    fun notifyItemChanged(positionStart: Int, itemCount: Int) {
        for (i in mObservers.size - 1 downTo 0) {
            mObservers[i].onItemChanged(positionStart, itemCount)
        }
    }
}
