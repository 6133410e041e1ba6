/*
 * Shows a list of AI images: the adapter keeps its own list, inflates one image row per item and
 * binds each row by position. updateDate replaces the whole list and clear empties it, and both
 * redraw every row.
 */
package com.alibaba.lite.next.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.respository.dto.AiImageBean

class AiImageAdapter : RecyclerView.Adapter<AiImageViewHolder>() {

    private val mData: MutableList<AiImageBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_ai_image_viewholder, parent, false)
        return AiImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: AiImageViewHolder, position: Int) {
        holder.bindData(mData[position])
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun updateDate(data: List<AiImageBean>) {
        mData.clear()
        // Items are copied into the adapter's own list, so later changes to the caller's list are
        // not shown until the next update.
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

}
