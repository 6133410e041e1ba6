/*
 * Feeds carousel items for the new home search header into holders that each get the click
 * callback passed through unchanged, so all rows share it. updateData replaces the list contents
 * and clearData empties it, and each then rebinds every row.
 */
package com.alibaba.lite.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.respository.dto.HomeComponentDataResponse
import com.alibaba.lite.view.search.AINewHomeSearchCarouselViewHolder

import java.util.ArrayList

class AINewMainPageSearchCarouselAdapter(private val onItemClick: (String) -> Unit) : RecyclerView.Adapter<AINewHomeSearchCarouselViewHolder>() {

    /**
     * Starts as an empty ArrayList and is only cleared or refilled, never reassigned.
     */
    private var dataList: MutableList<HomeComponentDataResponse.NewHomeCarouselItem>? = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AINewHomeSearchCarouselViewHolder {
        return AINewHomeSearchCarouselViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_ainew_home_search_header_item, parent, false),
            onItemClick
        )
    }

    override fun onBindViewHolder(holder: AINewHomeSearchCarouselViewHolder, position: Int) {
        // Returns early when the list is empty or null, leaving the holder unbound.
        if ((dataList?.size ?: 0) <= 0) {
            return
        }
        holder.updateData(dataList?.get(position))
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    fun updateData(itemList: List<HomeComponentDataResponse.NewHomeCarouselItem>) {
        dataList?.clear()
        dataList?.addAll(itemList)
        notifyDataSetChanged()
    }

    fun clearData() {
        dataList?.clear()
        notifyDataSetChanged()
    }
}
