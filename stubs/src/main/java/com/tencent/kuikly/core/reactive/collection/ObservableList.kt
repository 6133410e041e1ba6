// Stand-in for the Kuikly core reactive list: reads are recorded, and each change re-runs what read it (a vfor, an attr block).
package com.tencent.kuikly.core.reactive.collection

import com.tencent.kuikly.core.reactive.Signal

/**
 * Any change re-runs every reader in full here, unlike Kuikly, where vfor updates only the changed
 * items.
 */
class ObservableList<T> : AbstractMutableList<T>() {
    private val items = ArrayList<T>()
    internal val signal = Signal()

    override val size: Int
        get() {
            signal.read()
            return items.size
        }

    override fun get(index: Int): T {
        signal.read()
        return items[index]
    }

    override fun set(index: Int, element: T): T {
        val old = items.set(index, element)
        signal.changed()
        return old
    }

    override fun add(index: Int, element: T) {
        items.add(index, element)
        signal.changed()
    }

    override fun addAll(elements: Collection<T>): Boolean {
        if (!items.addAll(elements)) return false
        signal.changed()
        return true
    }

    override fun removeAt(index: Int): T {
        val old = items.removeAt(index)
        signal.changed()
        return old
    }

    override fun clear() {
        if (items.isEmpty()) return
        items.clear()
        signal.changed()
    }
}
