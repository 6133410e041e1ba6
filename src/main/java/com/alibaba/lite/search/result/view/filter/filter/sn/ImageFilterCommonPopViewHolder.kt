/*
 * Binds one filter option inside a pop-up, styling its frame, label and icon by whether it is
 * selected. The constructor looks up the three views once and sets fixed pixel sizes and padding
 * through ScreenTool.getPx. updateData then chooses a background, tinted when the item supplies a
 * paint color. It shows either an icon, when an unselected icon URL exists, or the text label with
 * the selected or unselected color and size.
 */
package com.alibaba.lite.search.result.view.filter.filter.sn

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.alibaba.lite.R
import com.alibaba.lite.search.common.ViewHolder
import com.alibaba.lite.search.result.view.filter.filter.ImageDrawableUtils
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.taobao.android.dinamic.property.ScreenTool

class ImageFilterCommonPopViewHolder(val context: Context, parent: ViewGroup, @LayoutRes layoutId: Int)
    : ViewHolder(context, parent, layoutId) {

    /**
     * The three views come from getView and may be null, so every use below is null-safe.
     */
    private var flPopSnTitle: FrameLayout?
    private var tvTitle: TextView?
    private var titleIcon: ImageView?
    private val filterTitleUnSelectBg: Int
    private val filterTitleSelectBg: Int
    /**
     * Font strings equal to this default follow the same path as empty ones and get the default
     * size.
     */
    private val defaultTitleSize = "13"

    init {
        flPopSnTitle = getView(R.id.fl_pop_sn_title)
        tvTitle = getView(R.id.pop_sn_item_title)
        titleIcon = getView(R.id.pop_sn_item_title_icon)
        filterTitleUnSelectBg = R.drawable.quick_image_pop_sn_filter_item_bg
        filterTitleSelectBg = R.drawable.quick_image_pop_sn_filter_item_bg_select

        // One value is used for both the left and right padding; vertical padding is zero.
        val padding_lr = ScreenTool.getPx(context, "9", -1)
        // Sizes are in pixels, because getPx already returns pixels.
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "13", -1).toFloat())
        flPopSnTitle?.setPadding(padding_lr, 0, padding_lr, 0)
        // If a view has no layoutParams yet, its height is left unchanged.
        flPopSnTitle?.layoutParams?.height = ScreenTool.getPx(context, "36", -1)
        titleIcon?.layoutParams?.height = ScreenTool.getPx(context, "20", -1)

    }

    fun updateData(item: ImageFilterBean, isSelect: Boolean) {
        // There are four background cases, selected or not and paint given or absent. With a
        // paint, the base drawable is passed to tintDrawable together with that paint string.
        flPopSnTitle?.run {
            if (isSelect){
                if (!TextUtils.isEmpty(item.paintSelected)) {
                    background = ImageDrawableUtils.tintDrawable(
                        context.getDrawable(filterTitleSelectBg),
                        item.paintSelected!!
                    )
                } else {
                    setBackgroundResource(filterTitleSelectBg)
                }
            }else {
                if (!TextUtils.isEmpty(item.paintUnSelected)){
                    background = ImageDrawableUtils.tintDrawable(
                        context.getDrawable(filterTitleUnSelectBg),
                        item.paintUnSelected!!
                    )
                }else {
                    setBackgroundResource(filterTitleUnSelectBg)
                }
            }
        }

        // Icon mode depends only on titleUnSelectIcon; an item with just a selected icon falls
        // back to text mode.
        if (!TextUtils.isEmpty(item.titleUnSelectIcon)) {
            titleIcon?.visibility = View.VISIBLE
            tvTitle?.visibility = View.GONE
            val unSelectIcon: String = item.titleUnSelectIcon!!
            val selectIcon: String? = item.titleSelectIcon
            val selectIconUrl: String
            val unSelectIconUrl: String
            // fall back to the unselected icon when no selected icon is configured
            if (!TextUtils.isEmpty(selectIcon)) {
                selectIconUrl = selectIcon!!
                unSelectIconUrl = unSelectIcon
            } else {
                selectIconUrl = unSelectIcon
                unSelectIconUrl = unSelectIcon
            }
            // Example: selected icon "a" and unselected icon "b" show "a" when selected and "b"
            // otherwise. If no selected icon is set, both states show "b".
            setImage(R.id.pop_sn_item_title_icon,
                if (isSelect) {
                    selectIconUrl
                } else {
                    unSelectIconUrl
                })
        } else {
            titleIcon?.visibility = View.GONE
            tvTitle?.visibility = View.VISIBLE
            tvTitle?.text = item.name
            // Empty or null colors fall back to the fixed defaults. Any other string must be in a
            // form Color.parseColor accepts, or it throws.
            tvTitle?.let { tv ->
                tv.setTextColor(
                    Color.parseColor(
                        if (isSelect) {
                            item.textSelectColor?.takeIf { it.isNotEmpty() } ?: "#FF4C00"
                        } else {
                            item.textUnSelectColor?.takeIf { it.isNotEmpty() } ?: "#222222"
                        }
                    )
                )

                // The size is set on every bind, in both branches, so a recycled holder never
                // keeps the previous item's size.
                if (isSelect) {
                    if (!TextUtils.isEmpty(item.textSelectFont) && defaultTitleSize != item.textSelectFont ) {
                        // The item's font string goes through getPx just like the constructor's
                        // fixed sizes, for example "15" rather than the default "13".
                        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(tv.context, item.textSelectFont, -1).toFloat())
                    } else {
                        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(tv.context, defaultTitleSize, -1).toFloat())
                    }

                } else {
                    if (!TextUtils.isEmpty(item.textUnSelectFont) && defaultTitleSize != item.textUnSelectFont) {
                        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(tv.context, item.textUnSelectFont, -1).toFloat())
                    } else {
                        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(tv.context, defaultTitleSize, -1).toFloat())
                    }
                }
            }
        }
    }

}
