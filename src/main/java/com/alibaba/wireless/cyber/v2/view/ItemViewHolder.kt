/*
 * Holds an item view with an optional template fixed at creation and a node assigned later.
 */
package com.alibaba.wireless.cyber.v2.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wireless.cyber.v2.model.Template

class ItemViewHolder(view: View, val template: Template? = null) : RecyclerView.ViewHolder(view) {

    var node: Any? = null
}
