/*
 * Shows input history entries in two row layouts, a normal entry and an "all" entry, chosen per
 * item by its type. getItemViewType maps each item's type to a view-type constant, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder checks the holder's class and
 * passes it the item and its position. Both holders also receive the scene string given at
 * construction, and the adapter's list is changed in place by updateData.
 */
package com.alibaba.lite.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.adapter.NewInputHistoryItemBean
import com.alibaba.lite.next.adapter.NewInputHistoryItemBeanType
import com.alibaba.lite.view.newinput.NewInputHistoryAllViewHolder
import com.alibaba.lite.view.newinput.NewInputHistoryNormalViewHolder

class AINewInputHistoryAdapter(
    private val dataList: MutableList<NewInputHistoryItemBean> = mutableListOf(),
    private val scene: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type values handed back to RecyclerView; any value other than VIEW_TYPE_NORMAL makes
     * onCreateViewHolder build the "all" holder.
     */
    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_ALL = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_NORMAL) {
            NewInputHistoryNormalViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_new_input_history_normal_item, parent, false),
                scene
            )
        } else {
            NewInputHistoryAllViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_new_input_history_all_item, parent, false),
                scene
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NewInputHistoryNormalViewHolder -> {
                holder.updateData(dataList[position], position)
            }
            is NewInputHistoryAllViewHolder -> {
                holder.updateData(dataList[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Guards the lookup below against an empty list, returning the normal type in that case.
        if (dataList.isEmpty()) {
            return VIEW_TYPE_NORMAL
        }
        return when (dataList[position].type) {
            NewInputHistoryItemBeanType.NORMAL -> {
                VIEW_TYPE_NORMAL
            }
            NewInputHistoryItemBeanType.ALL -> {
                VIEW_TYPE_ALL
            }
        }
    }

    fun updateData(itemList: List<NewInputHistoryItemBean>) {
        // The list is cleared and refilled rather than reassigned, so it stays the same instance
        // that was passed to the constructor.
        dataList.clear()
        dataList.addAll(itemList)
        notifyDataSetChanged()
    }
}
