/*
 * Shows a list of image filter options as tappable rows, using one of two row layouts for the
 * whole list. A parallel boolean list holds each row's selected flag by position. updateData swaps
 * in new items, flags and display mode, and redraws the list. A tap flips that row's flag,
 * enforcing single choice when required, then calls the supplied listener with the row view, whose
 * tag carries the row position.
 */
package com.alibaba.lite.search.result.view.filter.filter.sn

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean

/**
 * stateArray holds the list reference passed to updateData rather than a copy, so toggles made
 * here also change the caller's list.
 */
class ImageFilterCommonPopAdapter(
    var mListData: ArrayList<ImageFilterBean> = arrayListOf(),
    private var stateArray: ArrayList<Boolean> = arrayListOf(),
    var showType: Int = TEXT_ITEM,
    var isExclType: Boolean = false,
    private val onClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object{
        const val TEXT_ITEM = 0
        const val PRICE_TYPE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == PRICE_TYPE){
            ImageFilterPriceChildViewHolder(parent.context, parent, R.layout.quick_image_filter_pop_sn_price_item)
        }else {
            ImageFilterCommonPopViewHolder(parent.context, parent, R.layout.quick_image_filter_pop_sn_title_item)
        }
    }

    override fun getItemCount(): Int {
        return mListData.size
    }

    /**
     * Every row gets the same view type, so one list never mixes price rows and text rows.
     */
    override fun getItemViewType(position: Int): Int {
        return showType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataItem = mListData[position]
        // Rows with no matching flag draw as unselected instead of throwing.
        val isSelect = if (position < stateArray.size){
            stateArray[position]
        }else {
            false
        }
        if (holder is ImageFilterCommonPopViewHolder){
            holder.updateData(dataItem, isSelect)
        }else if (holder is ImageFilterPriceChildViewHolder){
            holder.updateData(dataItem, isSelect)
        }
        holder.itemView.setTag(position)
        holder.itemView.setOnClickListener {
            // Rows without a flag ignore taps. The flag is flipped before the listener runs, so
            // the listener reads the new state.
            if (position < stateArray.size){
                selectStateChange(position)
                onClickListener.onClick(holder.itemView)
            }
        }
    }

    private fun selectStateChange(position: Int){
        if (position < stateArray.size){
            // Example in price or exclusive mode: flags [true,false,false] become
            // [false,false,true] after tapping index 2. Tapping an already selected row only
            // clears it, leaving the others as they were.
            stateArray[position] = !stateArray[position]
            // single selection: price items or exclusive filters keep only the newly selected one
            if ((showType == PRICE_TYPE || isExclType) && stateArray[position]){
                stateArray.forEachIndexed { index, bool ->
                    if (index != position){
                        stateArray[index] = false
                    }
                }
            }
            notifyDataSetChanged()
        }
    }

    fun updateData(
        data: ArrayList<ImageFilterBean>,
        stateList: ArrayList<Boolean>,
        isExclType: Boolean,
        isPriceType: Boolean
    ){
        // The mode is taken from the boolean, so any other value in showType is replaced here.
        showType = if (isPriceType) PRICE_TYPE else TEXT_ITEM
        this.isExclType = isExclType
        this.stateArray = stateList
        mListData.clear()
        if (data.isNotEmpty()){
            mListData.addAll(data)
        }
        notifyDataSetChanged()
    }
}
