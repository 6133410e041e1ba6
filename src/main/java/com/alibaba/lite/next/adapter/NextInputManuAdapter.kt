/*
 * Shows NextHomeItemBean entries in a RecyclerView, using the input menu layout for each row and
 * passing each stored bean to NextInputManuVH. It has the same list handling as
 * NextHomeRecyclerAdapter.
 */
package com.alibaba.lite.next.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R

class NextInputManuAdapter : RecyclerView.Adapter<NextInputManuVH>() {
    private var mData: MutableList<NextHomeItemBean> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NextInputManuVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_next_input_viewholder, parent, false)
        return NextInputManuVH(view)
    }

    override fun onBindViewHolder(holder: NextInputManuVH, position: Int) {
        holder.bindData(mData[position])
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDate(data: List<NextHomeItemBean>) {
        // The old items are dropped before the new ones are copied in, so passing an empty list
        // leaves the adapter empty, as clear does.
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
