/*
 * Feeds the left column of a city filter with tabs, binding each ImageFilterBean into a
 * CityLeftViewHolder. Each row also gets a flag for whether it is the highlighted tab and a flag
 * for whether its red dot shows. updateData replaces the rows and the dot flags together, and
 * setTabSelectPosition moves the highlight. Both redraw every row. The click listener given at
 * construction is handed unchanged to every row.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean

class CityLeftAdapter(
    var mListData: ArrayList<ImageFilterBean> = ArrayList(),
    private var onClickListener: View.OnClickListener
) : RecyclerView.Adapter<CityLeftViewHolder>() {

    private var tabSelectPosition = 0

    private var redPointStateList = arrayListOf<Boolean>()


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CityLeftViewHolder {
        return CityLeftViewHolder(parent.context, parent, R.layout.quick_image_filter_city_left_text)
    }


    override fun getItemCount(): Int {
        return mListData.size
    }


    override fun onBindViewHolder(holder: CityLeftViewHolder, position: Int) {
        val imageFilterBean = mListData[position]
        holder.updateData(
                imageFilterBean,
                position,
                (position == tabSelectPosition),
                position < redPointStateList.size && redPointStateList[position],
                onClickListener
        )
    }


    fun setTabSelectPosition(position: Int) {
        // Positions outside the current list are ignored, so on an empty list no position is
        // accepted and the old highlight index stays.
        if (position in 0..(mListData.size - 1)) {
            tabSelectPosition = position
            notifyDataSetChanged()
        }
    }


    fun updateData(list: ArrayList<ImageFilterBean>, leftRedPointStateList: ArrayList<Boolean>) {
        // The caller's list is kept by reference, not copied, so later changes to it appear on the
        // next rebind.
        redPointStateList = leftRedPointStateList
        mListData.clear()
        if (list.isNotEmpty()) {
            mListData.addAll(list)
        }
        notifyDataSetChanged()
    }


}
