/*
 * Holder-based adapter whose subclasses create and bind views and report the item count, while the
 * base relays change notifications through a private QDataObservable to observers such as
 * QuickSearchListView.
 */
package com.alibaba.lite.search.result.view.adapter

import android.view.ViewGroup

abstract class QAdapter<VH : QViewHolder> {

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindViewHolder(holder: VH, position: Int)

    abstract fun getItemCount(): Int

    fun getItemId(position: Int): Long {
        return -1
    }

    open fun getItemViewType(position: Int): Int {
        return 0
    }

    open fun getItemLayoutType(position: Int): String {
        return ""
    }

    fun createViewHolder(parent: ViewGroup, viewType: Int): VH {
        return onCreateViewHolder(parent, viewType)
    }

    fun bindViewHolder(holder: VH, position: Int) {
        // The position is stored on the holder before the subclass binds, so onBindViewHolder can
        // already read it.
        holder.mPosition = position
        onBindViewHolder(holder, position)
    }

    fun registerObserver(observer: QDataObserver) {
        mObservable.registerObserver(observer)
    }

    fun unregisterObserver(observer: QDataObserver) {
        mObservable.unregisterObserver(observer)
    }

    fun notifyDataSetChanged() {
        mObservable.notifyChanged()
    }

    fun notifyItemChanged(position: Int) {
        // Always reports a range of one item starting at position.
        mObservable.notifyItemChanged(position, 1)
    }

    private val mObservable = QDataObservable()
}
