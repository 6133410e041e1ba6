/*
 * Feeds search entry items for the new home page into holders built from the middle item layout,
 * with no click callback passed in. updateData clears and refills the list, then rebinds every
 * row. getItemCount counts a null list as zero items.
 */
package com.alibaba.lite.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.lite.view.search.AINewHomeSearchEntryViewHolder

import java.util.ArrayList

class AINewMainPageSearchEntryAdapter : RecyclerView.Adapter<AINewHomeSearchEntryViewHolder>() {

    private var dataList: MutableList<HomeComponentDataResponse.NewHomeSearchEntryItem>? = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AINewHomeSearchEntryViewHolder {
        return AINewHomeSearchEntryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_ainew_home_search_middle_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AINewHomeSearchEntryViewHolder, position: Int) {
        // An empty list already gives zero items from getItemCount, so this early return only
        // covers a bind that arrives with nothing to show.
        if ((dataList?.size ?: 0) <= 0) {
            return
        }
        holder.updateData(dataList?.get(position))
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    fun updateData(itemList: List<HomeComponentDataResponse.NewHomeSearchEntryItem>) {
        dataList?.clear()
        dataList?.addAll(itemList)
        notifyDataSetChanged()
    }
}
