/*
 * Binds one cell of the price option grid. It shows the option name, an optional detail line, a
 * background and the text colour and size, all chosen by whether the cell is selected. Item
 * colours, tints and font sizes override the defaults, and anything left empty falls back to them.
 */
package com.alibaba.lite.search.result.view.filter.filter.sn

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.lite.R
import com.alibaba.lite.search.common.ViewHolder
import com.alibaba.lite.search.result.view.filter.filter.ImageDrawableUtils
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.taobao.android.dinamic.property.ScreenTool

/**
 * The init block fixes the cell height and text sizes. updateData sets every property again on
 * each bind, so a recycled holder carries nothing over from its previous item.
 */
class ImageFilterPriceChildViewHolder(context: Context, parent: ViewGroup, layoutId: Int) :
    ViewHolder(context, parent, layoutId) {
    private val childContentll: ConstraintLayout = getView(R.id.all_filter_child_content)
    private val tvName: TextView = getView(R.id.all_filter_name_tv)
    private val tvDesc: TextView = getView(R.id.all_filter_desc_tv)

    private val filterTitleUnSelectBg = R.drawable.quick_image_pop_sn_filter_price_bg
    private val filterTitleSelectBg = R.drawable.quick_image_pop_sn_filter_item_bg_select

    private val defaultTitleSize = "12"

    init {
        // The cast needs this view's layout params to be GridLayoutManager.LayoutParams; any other
        // type throws ClassCastException.
        childContentll.layoutParams.apply {
            (this as GridLayoutManager.LayoutParams).height = ScreenTool.getPx(context, "48.5", -1)
        }
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "12", -1).toFloat())

        // The cast needs tvDesc to sit in a LinearLayout, otherwise it throws ClassCastException.
        tvDesc.layoutParams.apply {
            (this as LinearLayout.LayoutParams).topMargin = ScreenTool.getPx(context, "3", -1)
        }
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "12", -1).toFloat())
    }

    fun updateData(item: ImageFilterBean, selected: Boolean) {
        // An empty or null detailDescription hides the second line.
        if (TextUtils.isEmpty(item.detailDescription)) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = item.detailDescription
        }
        //设置背景颜色
        if (selected) {
            //判空背景色
            if (!TextUtils.isEmpty(item.paintSelected)) {
                // When a tint string is present, the select drawable is tinted with it through
                // ImageDrawableUtils.tintDrawable; otherwise the plain resource is used.
                childContentll.background = ImageDrawableUtils.tintDrawable(
                    childContentll.context.getDrawable(
                        filterTitleSelectBg
                    ), item.paintSelected!!
                )
            } else {
                childContentll.setBackgroundResource(filterTitleSelectBg)
            }
        } else {
            //判空背景色
            if (!TextUtils.isEmpty(item.paintUnSelected)) {
                // Same choice as the selected branch, using the unselected drawable and
                // paintUnSelected.
                childContentll.background = ImageDrawableUtils.tintDrawable(
                    childContentll.context.getDrawable(
                        filterTitleUnSelectBg
                    ), item.paintUnSelected!!
                )
            } else {
                childContentll.setBackgroundResource(filterTitleUnSelectBg)
            }
        }

        tvName.text = item.name

        // Null or empty colour strings fall back to these defaults. A non-empty but malformed
        // value makes Color.parseColor throw IllegalArgumentException.
        val selectColor = item.textSelectColor?.takeIf { it.isNotEmpty() } ?: "#FF4C00"
        val unSelectColor = item.textUnSelectColor?.takeIf { it.isNotEmpty() } ?: "#222222"
        tvName.setTextColor(Color.parseColor(if (selected) selectColor else unSelectColor))
        // Both sizes go back to the default before the override below, so a recycled cell can't
        // keep an earlier item's custom size.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(tvName.context, defaultTitleSize, -1).toFloat())
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(tvName.context, defaultTitleSize, -1).toFloat())

        // A custom size applies to both lines only when it is non-empty and not the default "12".
        // For example, a selected cell with textSelectFont "14" gets both sizes from getPx of
        // "14", while "12" keeps the size just set.
        if (selected) {
            //设置字体大小
            if (!TextUtils.isEmpty(item.textSelectFont) && !TextUtils.equals(defaultTitleSize, item.textSelectFont)) {
                tvName?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ScreenTool.getPx(tvName.context, item.textSelectFont, -1).toFloat()
                )
                tvDesc?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ScreenTool.getPx(tvName.context, item.textSelectFont, -1).toFloat()
                )
            }
        } else {
            //设置字体大小
            if (!TextUtils.isEmpty(item.textUnSelectFont) && !TextUtils.equals(
                    defaultTitleSize,
                    item.textUnSelectFont
                )
            ) {
                tvName?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ScreenTool.getPx(tvName.context, item.textUnSelectFont, -1).toFloat()
                )
                tvDesc?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ScreenTool.getPx(tvName.context, item.textUnSelectFont, -1).toFloat()
                )
            }
        }
    }

}
