/*
 * Binds one ImageFilterBean into a quick-filter title chip made of an outer RelativeLayout, an
 * inner LinearLayout holding either a title image or title text, and an arrow image. The
 * constructor fixes the chip's sizes and margins once, and updateData restyles the chip on every
 * bind. Items typed "tiled-choice" or "skip-choice" get no arrow and a transparent outer
 * background. Other items flagged isExpand get the expanded look and return early. All remaining
 * items are styled as selected or unselected. Clicks on the outer layout go to the shared
 * listener, with the adapter position stored as the view tag.
 */
package com.alibaba.lite.search.result.view.filter.filter.sn

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.lite.search.common.ViewHolder
import com.alibaba.lite.search.result.view.filter.filter.ImageDrawableUtils
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.util.DisplayUtil
import com.taobao.android.dinamic.property.ScreenTool

class ImageQuickFilterViewHolder(val context: Context, parent: ViewGroup, layoutId: Int, private val onClickListener: View.OnClickListener) : ViewHolder(context, parent, layoutId) {
    private val imageService = ServiceManager.get(ImageService::class.java) as ImageService
    /**
     * Colour defaults are used when the bean's colour is null or empty. The size default is a
     * string because every size goes through ScreenTool.getPx as text.
     */
    private val defaultTextUnSelectColor = "#5E6168"
    private val defaultTextSelectColor = "#FF4C00"
    private val defaultTextSize = "13"
    private val filterTitleExpandBg = R.drawable.quick_image_sn_filter_title_expand_bg
    private val filterTitleUnSelectBg = R.drawable.quick_image_sn_filter_title_unselect_bg
    private val filterTitleSelectBg = R.drawable.quick_image_sn_filter_title_select_bg
    /**
     * These three remote arrow images are bound into ivExpand through imageService. Up is used for
     * the expanded state, select-down for the selected state and normal-down for the unselected
     * state.
     */
    private val arrowNormalDown = "https://gw.alicdn.com/imgextra/i2/O1CN01yTRcBs1M0sodTihpp_!!6000000001373-2-tps-28-16.png"
    private val arrowSelectUp = "https://gw.alicdn.com/imgextra/i4/O1CN01il8ZEL1lANQ6BBwhv_!!6000000004778-2-tps-28-16.png"
    private val arrowSelectDown = "https://gw.alicdn.com/imgextra/i3/O1CN01cd2dWh1Zc3yNhuY5V_!!6000000003214-2-tps-28-16.png"

    /**
     * Each view is nullable and is only reached through safe calls. The exception is ivExpand,
     * whose layout params are force-cast in init.
     */
    private var imgTitle: ImageView? = getView(R.id.quick_filter_title_image) as ImageView?
    private var tvTitle: TextView? = getView(R.id.quick_filter_title_text) as TextView?
    private var llInner: LinearLayout? = getView(R.id.quick_filter_title_ll) as LinearLayout?
    private var rlOutter: RelativeLayout? = getView(R.id.quick_filter_title_rl) as RelativeLayout?
    private var ivExpand: ImageView? = getView(R.id.quick_filter_expand) as ImageView?

    init {
        // The pixel sizes come from ScreenTool.getPx on string values: a 6 spacing unit, a 13
        // title size and a 9 arrow size.
        val layoutParams = llInner?.layoutParams
        val offset = ScreenTool.getPx(context, "6", -1)
        val titleTextSize = ScreenTool.getPx(context, "13", -1)
        val arrowSize = ScreenTool.getPx(context, "9", -1)

        //title部分大小，margin调整
        if (layoutParams != null) {
            // This cast requires llInner to sit directly inside a RelativeLayout, otherwise it
            // throws ClassCastException.
            val relativeLayoutParams = layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = ScreenTool.getPx(context, "32", -1)
            relativeLayoutParams.bottomMargin = ScreenTool.getPx(context, "8", -1)
        }

        //文字部分大小
        llInner?.setPadding(2 * offset, 0, 2 * offset, 0)
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        // The title image height equals the text size, so icon and text titles line up at the same
        // height.
        imgTitle?.layoutParams?.height = titleTextSize

        //箭头大小，间距调整
        val relativeLayoutParams = ivExpand?.layoutParams as LinearLayout.LayoutParams
        relativeLayoutParams.apply {
            leftMargin = offset
            width = arrowSize
            height = arrowSize
        }
    }

    fun updateData(item: ImageFilterBean) {
        // Storing the position lets the single shared onClickListener tell which chip was tapped.
        rlOutter?.tag = position
        rlOutter?.setOnClickListener(onClickListener)

        val bgUnSelectColor = item.paintUnSelected
        val bgSelectColor = item.paintSelected
        val borderColor = item.borderColor
        // Colours fall back when null or empty. Font sizes (78–79) fall back only when null, so an
        // empty size string still reaches getPx.
        val textUnSelectColor = item.textUnSelectColor?.takeIf { it.isNotEmpty() }
                ?: defaultTextUnSelectColor
        val textSelectColor = item.textSelectColor?.takeIf { it.isNotEmpty() } ?: defaultTextSelectColor
        val textSelectSize = item.textSelectFont ?: defaultTextSize
        val textUnSelectSize = item.textUnSelectFont ?: defaultTextSize
        val titleSelectIcon = item.titleSelectIcon
        val titleUnSelectIcon = item.titleUnSelectIcon
        var titleText = item.name
        val descTitleText = item.descTitle

        // This local flag marks the expand-type entries. It is distinct from item.isExpand, which
        // marks a regular chip shown in its expanded state.
        val isExpand = item.type == "tiled-choice" || item.type == "skip-choice"

        if (TextUtils.isEmpty(titleSelectIcon) && TextUtils.isEmpty(titleUnSelectIcon)) {
            imgTitle?.visibility = View.GONE
            tvTitle?.visibility = View.VISIBLE

            if (!isExpand && !TextUtils.isEmpty(descTitleText)) {
                // The description replaces the name only for non-expand-type chips that have no
                // icons. For example, "ABCDEFGHI" becomes "ABCDEF...", while a value of six
                // characters or fewer is shown whole.
                titleText = if (descTitleText!!.length > 6) {
                    descTitleText.substring(0, 6) + "..."
                } else {
                    descTitleText
                }
            }
            tvTitle?.text = titleText
        } else {
            imgTitle?.visibility = View.VISIBLE
            tvTitle?.visibility = View.GONE
        }

        if (isExpand) {
            ivExpand?.visibility = View.GONE
            rlOutter?.setBackgroundColor(Color.TRANSPARENT)
        } else {
            ivExpand?.visibility = View.VISIBLE
            //到大展
            if (item.isExpand) {
                if (!TextUtils.isEmpty(bgUnSelectColor)) {
                    val backGroundDrawable = ImageDrawableUtils.tintDrawable(context.getDrawable(filterTitleUnSelectBg), bgUnSelectColor!!)
                    rlOutter?.background = backGroundDrawable
                    llInner?.background = backGroundDrawable
                } else {
                    rlOutter?.setBackgroundResource(filterTitleExpandBg)
                    llInner?.setBackgroundResource(filterTitleUnSelectBg)
                }
                // This replaces the inner background set just above, so only rlOutter keeps the
                // tinted or expand drawable.
                llInner?.setBackgroundColor(Color.TRANSPARENT)
                ivExpand?.let {
                    imageService.bindImage(it, arrowSelectUp)
                }

                //选中图标和未选中图标都为空，使用文字颜色
                if (TextUtils.isEmpty(titleSelectIcon) && TextUtils.isEmpty(titleUnSelectIcon)) {
                    // Color.parseColor throws IllegalArgumentException for a malformed colour
                    // string. Only null or empty values fall back to the default.
                    tvTitle?.setTextColor(Color.parseColor(textSelectColor))
                } else {
                    imgTitle?.let {
                        // The selected icon is preferred, and the unselected one is used only when
                        // the selected icon is null or empty.
                        imageService.bindImage(it, if (!TextUtils.isEmpty(titleSelectIcon)) titleSelectIcon!! else titleUnSelectIcon!!)
                    }
                }
            } else {
                // A non-expanded regular chip clears the outer background here. Its inner
                // background is then set by the selection branch below.
                rlOutter?.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        //如果是到大展tab，就不设置下面的吧
        if (isExpand.not() && item.isExpand) {
            // Expanded regular chips skip the selection styling, so their text size stays at the
            // init value or whatever an earlier bind left.
            return
        }
        if (item.isSelected) {//文字大小调整
            // Both branches set the text to the pixel size of textSelectSize, because the else
            // branch runs only when it equals the default. For example, "15" becomes getPx("15").
            if (defaultTextSize != textSelectSize) {
                tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, textSelectSize, -1).toFloat())
            } else {
                tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, defaultTextSize, -1).toFloat())
            }

            //未选中和选中图标和未选中图标都为空，使用文字颜色
            if (TextUtils.isEmpty(titleSelectIcon) && TextUtils.isEmpty(titleUnSelectIcon)) {
                tvTitle?.setTextColor(Color.parseColor(textSelectColor))
            } else {
                imgTitle?.let {
                    // The !! calls cannot fail here. isEmpty treats null as empty, so whichever
                    // icon is picked has already been checked as non-empty.
                    imageService.bindImage(it, if (!TextUtils.isEmpty(titleSelectIcon)) titleSelectIcon!! else titleUnSelectIcon!!)
                }
            }

            // A selected background colour tints the select drawable. Without one, the plain
            // select drawable is used.
            if (!TextUtils.isEmpty(bgSelectColor)) {
                val backGroundDrawable = ImageDrawableUtils.tintDrawable(context.getDrawable(filterTitleSelectBg), bgSelectColor!!)
                llInner?.background = backGroundDrawable
            } else {
                llInner?.setBackgroundResource(filterTitleSelectBg)
            }

            ivExpand?.let {
                imageService.bindImage(it, arrowSelectDown)
            }
        } else {
            if (defaultTextSize != textUnSelectSize) {
                tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, textUnSelectSize, -1).toFloat())
            } else {
                tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, defaultTextSize, -1).toFloat())
            }
            //未选中和选中图标和未选中图标都为空，使用文字颜色
            if (TextUtils.isEmpty(titleSelectIcon) && TextUtils.isEmpty(titleUnSelectIcon)) {
                tvTitle?.setTextColor(Color.parseColor(textUnSelectColor))
            } else {
                //优先使用未选中图标，未选中图标为空时使用选中图标
                imgTitle?.let {
                    imageService.bindImage(it, if (!TextUtils.isEmpty(titleUnSelectIcon)) titleUnSelectIcon!! else titleSelectIcon!!)
                }
            }

            // A border colour takes priority over the unselected tint. The fill falls back to
            // white when no unselected colour is given, and the first numeric argument is 6dp
            // converted to pixels.
            if (!TextUtils.isEmpty(borderColor)) {
                val borderBgColor = if (!TextUtils.isEmpty(bgUnSelectColor)) bgUnSelectColor!! else "#FFFFFF"
                llInner?.let {
                    ImageDrawableUtils.setViewBorder(it, DisplayUtil.dipToPixel(6f).toFloat(), borderColor!!, borderBgColor)
                }
            } else {
                if (!TextUtils.isEmpty(bgUnSelectColor)) {
                    val backGroundDrawable = ImageDrawableUtils.tintDrawable(context.getDrawable(filterTitleUnSelectBg), bgUnSelectColor!!)
                    llInner?.background = backGroundDrawable
                } else {
                    llInner?.setBackgroundResource(filterTitleUnSelectBg)
                }
            }

            // The unselected arrow is bound on every unselected bind, so a recycled holder does
            // not keep the selected arrow from an earlier item.
            ivExpand?.let {
                imageService.bindImage(it, arrowNormalDown)
            }
        }
    }
}
