/*
 * Binds one left-column tab row. The row container carries its adapter position as a tag next to
 * the shared click listener, so the listener can tell which tab was tapped. The background colour
 * and the title colour mark the highlighted tab, and the red dot is shown or hidden from a
 * separate flag. The init block sets the row height, the title margins, the text size and the dot
 * size in pixels from ScreenTool.getPx, overriding the values in the layout file.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.lite.R
import com.alibaba.lite.search.common.ViewHolder
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.taobao.android.dinamic.property.ScreenTool

class CityLeftViewHolder(val context: Context, parent: ViewGroup, layoutId: Int) :
    ViewHolder(context, parent, layoutId) {

    private val leftContent = getView(R.id.all_filter_left) as ConstraintLayout?
    private val tvTitle = getView(R.id.all_filter_title_tv) as TextView?
    private val viewRedPoint = getView<View>(R.id.all_filter_selected_dot)


    fun updateData(
        item: ImageFilterBean,
        position: Int,
        tabSelected: Boolean,
        selected: Boolean,
        onClickListener: View.OnClickListener
    ) {
        leftContent?.apply {
            // The listener is shared by all rows, so it must read this tag from the clicked view
            // to learn the position.
            this.tag = position
            this.setOnClickListener(onClickListener)
            this.setBackgroundColor(Color.parseColor(if (tabSelected) "#fdfdfd" else "#f9f9f9"))
        }

        // The title is only written when name is non-null. A reused holder bound to a nameless
        // item keeps the previous row's text.
        item.name?.apply {
            tvTitle?.apply {
                this.text = item.name
            }
        }

        tvTitle?.setTextColor(if (tabSelected) Color.parseColor("#FF4C00") else Color.parseColor("#666666"))

        // Here selected is the red-dot flag from the adapter's state list, not the tab highlight,
        // which comes in tabSelected.
        if (selected) {
            visible(R.id.all_filter_selected_dot)
        } else {
            gone(R.id.all_filter_selected_dot)
        }
    }


    init {
        leftContent?.layoutParams?.apply {
            height = ScreenTool.getPx(context, "45", -1)
        }
        (tvTitle?.layoutParams as ConstraintLayout.LayoutParams).apply {
            leftMargin = ScreenTool.getPx(context, "20", -1)
            rightMargin = ScreenTool.getPx(context, "8", -1)
        }
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "14", -1).toFloat())
        (viewRedPoint?.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ScreenTool.getPx(context, "5", -1)
            height = ScreenTool.getPx(context, "5", -1)
            leftMargin = ScreenTool.getPx(context, "8", -1)
        }
    }

}
