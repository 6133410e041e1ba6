/*
 * Supplies CyberColumn views to the shared column rendering flow: createView makes a new column
 * for an id, and findView returns an existing node only if it is a CyberColumn.
 */
package com.alibaba.wireless.cyber.v2.container

import android.content.Context
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.view.CyberColumn
import com.alibaba.wireless.cyber.v2.view.CyberView

class ColumnRenderer : AbstractColumnRenderer<CyberColumn>() {

    override fun createView(id: String, context: Context, cyberContext: CyberContext): CyberColumn {
        return CyberColumn(id, context, cyberContext)
    }

    override fun findView(id: String, cyberContext: CyberContext): CyberColumn? {
        // Gives null when the context root is not a CyberView, when no node has this id, or when
        // that node is some other view type.
        return (cyberContext.cyberRoot as? CyberView)?.findNodeById(id) as? CyberColumn
    }

}
