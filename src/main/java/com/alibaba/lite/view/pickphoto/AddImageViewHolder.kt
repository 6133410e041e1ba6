/*
 * Recycler view holder for the add-image tile: binding attaches a click listener on the tile's
 * container that runs the supplied callback.
 */
package com.alibaba.lite.view.pickphoto

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R

class AddImageViewHolder(itemView: View, private val onAddClick: () -> Unit) : RecyclerView.ViewHolder(itemView) {

    private val container = itemView.findViewById<View>(R.id.input_add_img)

    fun bind() {
        container.setOnClickListener {
            onAddClick()
        }
    }
}
