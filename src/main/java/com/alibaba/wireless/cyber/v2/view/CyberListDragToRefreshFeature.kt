/*
 * A drag-to-refresh feature that reuses the CyberList's own layout manager and throws if the list
 * has none.
 */
package com.alibaba.wireless.cyber.v2.view

import androidx.recyclerview.widget.RecyclerView
import com.taobao.uikit.feature.features.DragToRefreshFeature

class CyberListDragToRefreshFeature(private val recyclerView: CyberList) : DragToRefreshFeature() {

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return recyclerView.layoutManager!!
    }

}
