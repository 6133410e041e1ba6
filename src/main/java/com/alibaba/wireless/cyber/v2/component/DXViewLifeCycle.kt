/*
 * Forwards a DXRootView's window attach and detach events to the DinamicX engine as appear and
 * disappear, after running the base lifecycle handling first.
 */
package com.alibaba.wireless.cyber.v2.component

import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine

class DXViewLifeCycle(private val dxEngine: DinamicXEngine) : DXRootView.DXRootViewLifeCycle() {
    override fun onDetachedFromWindow(rootView: DXRootView) {
        super.onDetachedFromWindow(rootView)
        dxEngine.onRootViewDisappear(rootView)
    }

    override fun onAttachedToWindow(rootView: DXRootView) {
        super.onAttachedToWindow(rootView)
        dxEngine.onRootViewAppear(rootView)
    }
}
