/*
 * Shows NextHomeItemBean menu entries in a RecyclerView, inflating the home menu layout for each
 * row. Each stored bean goes to NextHomeVH, which binds it and sets up the tap.
 */
package com.alibaba.lite.next.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R

class NextHomeRecyclerAdapter : RecyclerView.Adapter<NextHomeVH>() {
    private var mData: MutableList<NextHomeItemBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NextHomeVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_next_home_menu_viewholder, parent, false)
        return NextHomeVH(view)
    }

    override fun onBindViewHolder(holder: NextHomeVH, position: Int) {
        holder.bindData(mData[position])
    }

    override fun getItemCount(): Int {
        return mData.size
    }
    @SuppressLint("NotifyDataSetChanged")
    fun updateDate(data: List<NextHomeItemBean>) {
        mData.clear()
        mData.addAll(data)
        // Every row is redrawn, since no finer-grained change events are sent.
        notifyDataSetChanged()
    }
    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }
}
