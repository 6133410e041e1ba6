/*
 * Bridges a lifecycle owner's events to a CyberView and its adapter; create, resume and pause go
 * to the view, while destroy goes to the adapter first and then the view.
 */
package com.alibaba.wireless.cyber.v2.view

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.alibaba.wireless.cyber.v2.adapter.ICyberAdapter

import java.lang.ref.WeakReference

class ContextLifecycleObserver(container: CyberView, adapter: ICyberAdapter<out Any>) : DefaultLifecycleObserver {

    /**
     * Weak references keep a registered observer from holding the view or adapter in memory; once
     * either is collected, its calls are skipped.
     */
    private val containerWeakReference = WeakReference(container)
    private val adapterWeakReference = WeakReference(adapter)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        containerWeakReference.get()?.onCreate()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        containerWeakReference.get()?.onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        containerWeakReference.get()?.onPause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        adapterWeakReference.get()?.onDestroy()
        containerWeakReference.get()?.onDestroy()
    }
}
