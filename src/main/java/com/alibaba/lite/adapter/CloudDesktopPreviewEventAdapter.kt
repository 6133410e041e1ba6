/*
 * Lists cloud desktop preview events, each in one row layout whose holder receives the event and
 * its position. The adapter keeps its own mutable list and refills it through updateData.
 */
package com.alibaba.lite.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.adapter.CloudDesktopPreviewEvent
import com.alibaba.lite.view.clouddesktop.CloudDesktopPreviewEventViewHolder

class CloudDesktopPreviewEventAdapter(
    private val dataList: MutableList<CloudDesktopPreviewEvent> = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CloudDesktopPreviewEventViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_preview_event_item, parent, false),
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only CloudDesktopPreviewEventViewHolder is ever created, so each bind takes this branch.
        when (holder) {
            is CloudDesktopPreviewEventViewHolder -> {
                holder.updateData(dataList[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun updateData(dataList: List<CloudDesktopPreviewEvent>?) {
        // A null list is ignored and the current rows stay on screen, while an empty list clears
        // them.
        if (dataList == null) return
        this.dataList.clear()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }
}
