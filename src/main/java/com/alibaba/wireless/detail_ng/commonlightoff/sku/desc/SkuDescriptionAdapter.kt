/*
 * Binds a list of SkuItem entries to a RecyclerView, one row per entry, with each row inflated
 * from the description layout and showing only that entry's desc text.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku.desc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuItem

/**
 * @param item 信息数据
 */
internal class SkuDescriptionAdapter(private var item: ArrayList<SkuItem>) : RecyclerView.Adapter<SkuDescriptionAdapter.ViewHolder>() {

    /**
     * Inflates with attachToRoot false so RecyclerView can add the row itself when it lays it out.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sku_item_description,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return item.size
    }

    /**
     * Reads the entry at the adapter position from the constructor list, so a change to that list
     * only appears after the adapter is notified.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.name.text = item[position].desc
    }

    /**
     * Looks up the row views once when the holder is created, so binding never searches the view
     * tree again.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val frameContent : FrameLayout = view.findViewById(R.id.frame_content)
        val name : TextView = view.findViewById(R.id.tvColorName)
    }
}
