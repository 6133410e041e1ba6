/*
 * Base class for Cyber adapters. It owns a private CyberDataObservable, and its notify methods
 * forward change events to the registered CyberDataObservers. Every ICyberAdapter data and
 * lifecycle method here does nothing, and those returning Boolean return false, so subclasses
 * override only what they support.
 */
package com.alibaba.wireless.cyber.v2.adapter

import android.content.Context

import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component

abstract class CyberAdapter<ViewHolder> constructor(
    open val context: Context,
    override val _cyberContext: CyberContext): ICyberAdapter<ViewHolder> {

    /**
     * Each adapter gets its own instance, which is never exposed; observers reach it only through
     * the register and unregister methods below.
     */
    private val mObservable = CyberDataObservable()

    fun registerAdapterDataObserver(observer:CyberDataObserver) {
        mObservable.registerObserver(observer)
    }

    fun unregisterAdapterDataObserver(observer: CyberDataObserver) {
        mObservable.unregisterObserver(observer)
    }

    /**
     * Reports a one-item range change with a null payload, through the observable's two-argument
     * overload.
     */
    fun notifyItemChanged(position: Int) {
        mObservable.notifyItemRangeChanged(position, 1)
    }

    fun notifyDataSetChanged() {
        mObservable.notifyChanged()
    }

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
        mObservable.notifyItemRangeInserted(positionStart, itemCount)
    }

    /**
     * itemCount defaults to 1, so notifyItemRemoved(3) reports the removal of position 3 only.
     */
    fun notifyItemRemoved(position: Int, itemCount: Int = 1) {
        mObservable.notifyItemRangeRemoved(position, itemCount)
    }

    override fun changeData(
        newNodeList: ArrayList<Any>,
        positionOffset: Int
    ) {
    }

    override fun addData(
        moreNodeList: List<Any>,
        position: Int,
        positionOffset: Int
    ): Boolean {
        return false
    }

    override fun changeData(
        index: Int,
        component: Component?,
        firstVisiblePosition: Int,
        lastVisiblePosition: Int,
        positionOffset: Int
    ): Boolean {
        return false
    }

    override fun setData(nodeList: ArrayList<Any>) {
    }

    override fun removeData(index: Int, removeCount: Int, positionOffset: Int): Boolean {
        return false
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onCreate() {
    }

    override fun onDestroy() {
    }
}
