/*
 * Shows a list of recommended-word items in a RecyclerView, using the same row layout as
 * NextInputRecommendAdapter. It wraps each item at bind time so the row also carries the adapter's
 * click callback. updateDate replaces the whole list and clear empties it, and each then redraws
 * every row.
 */
package com.alibaba.lite.next.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R

/**
 * Every item bound here carries this same click callback to its view holder; it is not called by the
 * adapter itself.
 */
class NextAiAdapter(private val onItemClick: (String) -> Unit): RecyclerView.Adapter<NextAiRecVH>() {
    private val mData = mutableListOf<NextRecWordItemBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NextAiRecVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_next_input_rec_text_viewholder, parent, false)
        return NextAiRecVH(view)
    }

    override fun onBindViewHolder(holder: NextAiRecVH, position: Int) {
         // A new wrapper is built on every bind, copying recText, position and needLogin from the
         // stored item and adding onItemClick.
         holder.bindData(mData[position].let { NextAiCreateRecWordItemBean(it.recText, it.position, it.needLogin, onItemClick) })
    }

    override fun getItemCount(): Int {
        return mData.size
    }
    @SuppressLint("NotifyDataSetChanged")
    fun updateDate(data: List<NextRecWordItemBean>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }
    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }
}
