/*
 * Shows the children of one left-column group in the right column. Rows are either plain text rows
 * or rich rows with an image, a description and a group header. updateData takes the group's
 * position, type string, header title, link, children and per-child selection flags, then redraws
 * everything. Tapping a row flips that child's flag in the shared flag list. It then reports to
 * OnRightChildClick the group position, whether the group still has any selection, the item, its
 * new flag and its position.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.lite.R
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean

class CityRightAdapter(
    var mListData: ArrayList<ImageFilterBean> = ArrayList(),
    var parentPosition: Int = 0,
    var rightChildClick: OnRightChildClick
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val CITY_TYPE = 0
        const val META_TYPE = 1
    }

    /**
     * One view type applies to the whole list, and getItemViewType returns it for every position.
     */
    private var showType = CITY_TYPE
    private var headerLinkUrl: String? = null
    private var title: String? = null
    /**
     * This is held by reference, so the toggles in selectStateChange write straight into the list
     * the caller passed to updateData.
     */
    private var stateArray = arrayListOf<Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == META_TYPE) {
            CityRightComplexViewHolder(
                parent.context, parent, R.layout.quick_image_filter_city_right_complex
            )
        } else {
            CityRightViewHolder(
                parent.context, parent, R.layout.quick_image_filter_city_right_text
            )
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageFilterBean = mListData[position]
        // A missing entry counts as unselected, so a state list shorter than the data just shows
        // those rows plain.
        val showMask = position < stateArray.size  && stateArray[position]
        if (holder is CityRightComplexViewHolder) {
            holder.updateData(
                imageFilterBean, position,
                showMask, title, headerLinkUrl
            )
        } else if (holder is CityRightViewHolder) {
            holder.updateData(
                imageFilterBean, showMask)
        }

        // The position is captured at bind time, and the listener is replaced on every bind.
        holder.itemView.setOnClickListener {
            // Rows without a state entry ignore taps entirely and send no callback.
            if (position < stateArray.size){
                val selected = selectStateChange(position)
                // stateArray[position] is read after selectStateChange has flipped it, so the
                // callback receives the new state.
                rightChildClick.onChildClick(
                    parentPosition, selected, imageFilterBean,
                    stateArray[position], position, null
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return showType
    }


    override fun getItemCount(): Int {
        return mListData.size
    }


    fun updateData(parentPosition: Int,  type: String?, title: String?, headerLinkUrl: String?,
                   childList: ArrayList<ImageFilterBean>, stateArray: ArrayList<Boolean>) {
        this.parentPosition = parentPosition
        this.title = title
        this.headerLinkUrl = headerLinkUrl
        this.stateArray = stateArray
        // Only the exact string "multi-meta-id" selects rich rows. A null or any other type gives
        // plain city rows.
        showType = if ("multi-meta-id" == type) META_TYPE else CITY_TYPE
        mListData.clear()
        if (childList.isNotEmpty()) {
            mListData.addAll(childList)
        }
        notifyDataSetChanged()
    }

    /**
     * 切换右侧条目的选中状态，返回该分组是否仍有选中项
     */
    private fun selectStateChange(position: Int): Boolean {
        val sectionChecked: Boolean
        if (position < stateArray.size) {
            stateArray[position] = !stateArray[position]
            sectionChecked = if (stateArray[position]) {
                true
            } else {
                // When the tapped row turns off, the group result depends on the other flags. For
                // example, [true, false] with row 0 tapped becomes [false, false] and returns
                // false. [true, true] with row 0 tapped returns true.
                stateArray.any { it }
            }
            // Only the tapped row is rebound. The other rows keep their drawn state, which has not
            // changed.
            notifyItemChanged(position)
        } else {
            sectionChecked = false
        }
        return sectionChecked
    }


}
