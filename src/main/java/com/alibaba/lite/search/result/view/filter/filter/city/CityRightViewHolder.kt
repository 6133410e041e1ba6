/*
 * Binds one plain right-column row: the item name, coloured with the item's configured selected or
 * unselected colour. When that setting is null or empty, it falls back to orange or grey. The init
 * block sets the row height, text size and left padding in pixels from ScreenTool.getPx.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.lite.R
import com.alibaba.lite.search.common.ViewHolder
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.taobao.android.dinamic.property.ScreenTool

class CityRightViewHolder(context: Context, parent: ViewGroup, layoutId: Int) :
    ViewHolder(context, parent, layoutId) {

    private val cityContent = getView(R.id.all_filter_right_city_content) as FrameLayout?
    private val tvCity = getView(R.id.all_filter_right_city_tv) as TextView?

    fun updateData(
        item: ImageFilterBean,
        selected: Boolean
    ) {
        val textView = getView(R.id.all_filter_right_city_tv) as TextView
        textView.apply {
            this.text = item.name

            //如果没配置默认FFFF4C00
            val selectColor = item.textSelectColor?.takeIf { it.isNotEmpty() } ?: "#FF4C00"

            //如果没配置默认FF666666
            val unSelectColor = item.textUnSelectColor?.takeIf { it.isNotEmpty() } ?: "#666666"

            // Only null or empty settings fall back to the defaults. A non-empty colour string
            // that Color.parseColor can't read, such as one without a leading '#', makes it throw
            // IllegalArgumentException.
            if (selected) {
                this.setTextColor(Color.parseColor(selectColor))
            } else {
                this.setTextColor(Color.parseColor(unSelectColor))
            }
        }
    }

    init {
        // These pixel values are computed once per holder and stay the same across rebinds.
        cityContent?.layoutParams?.apply {
            height = ScreenTool.getPx(context, "45", -1)
        }
        tvCity?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "14", -1).toFloat());
        tvCity?.setPadding(ScreenTool.getPx(context, "30", -1), 0, 0, 0);
    }
}
