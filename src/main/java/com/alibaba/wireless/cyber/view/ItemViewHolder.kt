/*
 * RecyclerView holder that remembers the item model most recently bound to its view.
 */
package com.alibaba.wireless.cyber.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wireless.cyber.model.ItemModel

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var currentItemModel: ItemModel? = null
}
