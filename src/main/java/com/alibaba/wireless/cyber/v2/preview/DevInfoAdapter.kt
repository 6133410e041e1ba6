/*
 * A RecyclerView adapter keeps its own copy of the entries and renders each one through a
 * CyberDevInfoItemView. Callers replace the whole content through update.
 */
package com.alibaba.wireless.cyber.v2.preview

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.LinkedList

class DevInfoAdapter : RecyclerView.Adapter<DevInfoViewHolder>() {

    val infos = LinkedList<CyberDevInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevInfoViewHolder {
        val view = CyberDevInfoItemView(parent.context)
        return DevInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: DevInfoViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds every holder around a
        // CyberDevInfoItemView.
        val itemView = holder.itemView as CyberDevInfoItemView
        itemView.bind(infos[position])
    }

    override fun getItemCount() = infos.size

    /**
     * Copies the given list rather than keeping it, then redraws all rows.
     */
    fun update(info: LinkedList<CyberDevInfo>) {
        infos.clear()
        infos.addAll(info)
        notifyDataSetChanged()
    }

}
