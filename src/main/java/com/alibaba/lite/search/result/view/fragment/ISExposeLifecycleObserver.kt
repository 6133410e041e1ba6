/*
 * Reports an exposure for a list item as soon as its view attaches to the window, hooked into the
 * CyberContext view lifecycle; only this attach callback is overridden, so every other lifecycle
 * event keeps the behaviour of EmptyCyberViewLifecycle.
 */
package com.alibaba.lite.search.result.view.fragment

import android.view.View
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.lifecycle.EmptyCyberViewLifecycle
import com.alibaba.wireless.cyber.v2.model.Component

/**
 * CyberContext生命周期观察者
 */
class ISExposeLifecycleObserver(private val cyberContext: CyberContext) :
    EmptyCyberViewLifecycle(cyberContext) {

    /**
     * 曝光：item attach 到窗口时，若组件带有数据则立即上报曝光，记录其在列表中的位置
     */
    override fun onItemViewAttachedToWindow(
        id: String,
        itemView: View,
        itemNode: Any?,
        itemPosition: Int
    ) {
        super.onItemViewAttachedToWindow(id, itemView, itemNode, itemPosition)
        // Items that are not a Component, or carry no data yet, are skipped and get no exposure
        // from this path.
        if (itemNode is Component) {
            if (itemNode.hasData()) {
                cyberContext.exposeHelper.exposeComponentImmediately(itemNode, itemPosition)
            }
        }
    }

    override fun getName(): String {
        return "ExposeLifecycleObserver"
    }
}
