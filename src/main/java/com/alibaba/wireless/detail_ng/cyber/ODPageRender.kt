/*
 * Supplies the list view for a Cyber render. createView reuses the recycler view stored on a
 * DetailActivity's detailContext when one exists. Otherwise it builds a new LRecyclerView with a
 * vertical LinearLayoutManager. findView finds an existing list by id under the context's cyber
 * root.
 */
package com.alibaba.wireless.detail_ng.cyber

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.wireless.cyber.v2.container.AbstractListRenderer
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.view.CyberList
import com.alibaba.wireless.cyber.v2.view.CyberView
import com.alibaba.wireless.detail_ng.DetailActivity
import com.alibaba.wireless.detail_ng.components.nestedview.LRecyclerView

class ODPageRender : AbstractListRenderer<CyberList>() {
    override fun createView(id: String, context: Context, cyberContext: CyberContext): CyberList {
        if (context is DetailActivity && context.detailContext?.mRecyclerView != null) {
            return context.detailContext?.mRecyclerView!!
        }
        val recyclerView = LRecyclerView(id, context, cyberContext)
        recyclerView.layoutManager = LinearLayoutManager(context)
        return recyclerView
    }

    override fun findView(id: String, cyberContext: CyberContext): CyberList? {
        val cyberRoot = cyberContext.cyberRoot
        // Returns null when the root is not a CyberView or when the node found is not a CyberList.
        return (cyberRoot as? CyberView)?.findNodeById(id) as? CyberList
    }
}
