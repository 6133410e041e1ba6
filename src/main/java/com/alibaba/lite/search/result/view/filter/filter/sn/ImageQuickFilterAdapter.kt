/*
 * Feeds a RecyclerView of quick filter titles from the ImageFilterBean list in mListData. Each row
 * is created from quick_image_filter_sn_title_item with the shared click listener. Binding hands
 * the bean at that position to the holder's updateData.
 */
package com.alibaba.lite.search.result.view.filter.filter.sn

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean

class ImageQuickFilterAdapter(
    var mListData : ArrayList<ImageFilterBean> = ArrayList(),
    var mOnClickListener: View.OnClickListener,
) : RecyclerView.Adapter<ImageQuickFilterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageQuickFilterViewHolder {
        return ImageQuickFilterViewHolder(parent.context, parent, R.layout.quick_image_filter_sn_title_item, mOnClickListener)
    }

    override fun onBindViewHolder(holder: ImageQuickFilterViewHolder, position: Int) {
        val data = mListData[position]
        return holder.updateData(data)
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    /**
     * Replaces the contents of the existing list rather than the reference, then notifies a full
     * rebind.
     */
    fun resetData(data : ArrayList<ImageFilterBean>){
        mListData.clear()
        if (data.isNotEmpty()){
            mListData.addAll(data)
        }
        notifyDataSetChanged()
    }
}
