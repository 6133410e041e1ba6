/*
 * Shows recommended-word items in a RecyclerView with the shared text row layout. Each stored
 * NextRecWordItemBean goes unchanged to NextRecVH, whereas NextAiAdapter wraps each item with a
 * click callback first. The whole list is swapped or emptied at once.
 */
package com.alibaba.lite.next.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R

class NextInputRecommendAdapter : RecyclerView.Adapter<NextRecVH>() {
    private val mData = mutableListOf<NextRecWordItemBean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NextRecVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_next_input_rec_text_viewholder, parent, false)
        return NextRecVH(view)
    }

    override fun onBindViewHolder(holder: NextRecVH, position: Int) {
        // The stored bean is passed as is, so any click handling for the row comes from NextRecVH
        // and the bean.
        holder.bindData(mData[position])
    }

    override fun getItemCount(): Int {
        return mData.size
    }
    fun updateDate(data: List<NextRecWordItemBean>) {
        mData.clear()
        mData.addAll(data)
        // Every row is redrawn after the list is replaced in place.
        notifyDataSetChanged()
    }
    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }
}
