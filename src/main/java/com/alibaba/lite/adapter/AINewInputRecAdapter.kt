/*
 * Binds recommendation items for the input screen, each to a single row layout whose holder also
 * carries the scene string. updateData replaces the list contents in place and rebinds everything,
 * and binding hands the holder both the item and its position.
 */
package com.alibaba.lite.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.next.adapter.NewInputRecItemBean
import com.alibaba.lite.view.newinput.NewInputRecViewHolder

class AINewInputRecAdapter(
    private val dataList: MutableList<NewInputRecItemBean> = mutableListOf(),
    private val scene: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NewInputRecViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_new_input_rec_item, parent, false),
            scene
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only NewInputRecViewHolder, so every bound holder takes this
        // branch.
        when (holder) {
            is NewInputRecViewHolder -> {
                holder.updateData(dataList[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun updateData(itemList: List<NewInputRecItemBean>) {
        dataList.clear()
        dataList.addAll(itemList)
        notifyDataSetChanged()
    }
}
