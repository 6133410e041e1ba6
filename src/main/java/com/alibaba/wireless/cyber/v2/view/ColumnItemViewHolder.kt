/*
 * Pairs a created item view with its view type and template, and takes the node and position on
 * each bind.
 */
package com.alibaba.wireless.cyber.v2.view

import android.view.View

import com.alibaba.wireless.cyber.v2.model.Template

class ColumnItemViewHolder(
    val viewType: Int?,
    val itemView: View,
    val template: Template? = null
) {
    var node: Any? = null
    /**
     * Stays -1 until the first bind.
     */
    var position: Int = -1
}
