/*
 * Binds one rich right-column row: the item name, an optional description and an optional image.
 * Only the row at position 0 shows a header strip with the group title and a "more" button. A
 * selected item's title turns orange instead of dark grey. The "more" button opens headerLinkUrl
 * through Navn when a link is given. The init block sets sizes, paddings and margins in pixels
 * computed by ScreenTool.getPx, replacing the layout file's values for them.
 */
package com.alibaba.lite.search.result.view.filter.filter.city

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.lite.R
import com.alibaba.lite.search.common.ViewHolder
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean
import com.alibaba.wireless.nav.Navn
import com.taobao.android.dinamic.property.ScreenTool

class CityRightComplexViewHolder(context: Context, parent: ViewGroup, layoutId: Int) :
    ViewHolder(context, parent, layoutId) {

    private val remenContent = getView(R.id.rl_remen_content) as LinearLayout?
    private val rlTitleRemen = getView(R.id.rl_title_remen) as RelativeLayout?
    private val tvRemenTitle = getView(R.id.tv_remen_title) as TextView?
    private val tvMore = getView(R.id.tv_remen_more) as TextView?
    private val ivMoreArrow = getView(R.id.iv_more_arrow) as ImageView?
    private val flItem = getView(R.id.fl_remen_item) as FrameLayout?
    private val itemImage = getView(R.id.aiv_remen_item_image) as ImageView?
    private val itemTitle = getView(R.id.tv_remen_item_title) as TextView?
    private val itemDesc = getView(R.id.tv_remen_item_desc) as TextView?


    fun updateData(
        item: ImageFilterBean,
        position: Int,
        selected: Boolean,
        title: String?,
        headerLinkUrl: String?
    ) {



        // The title is written on every row, even though only row 0 shows it, so a reused holder
        // that lands at position 0 already has the right text.
        tvRemenTitle?.text = title

        // 标题，当下标为0时展示，否则隐藏
        if (position == 0) {
            // The header lives inside the first item rather than as a separate view type, so it
            // scrolls with the list and hides on all later rows.
            rlTitleRemen?.visibility = View.VISIBLE
        } else {
            rlTitleRemen?.visibility = View.GONE
        }

        itemTitle?.apply {
            this.text = item.name
            // selected is the row's flag from the adapter's state list.
            if (selected) {
                this.setTextColor(Color.parseColor("#FF4C00"))
            } else {
                this.setTextColor(Color.parseColor("#222222"))
            }
        }

        // 描述：只用 detailDescription
        if (TextUtils.isEmpty(item.detailDescription)) {
            itemDesc?.visibility = View.GONE
        } else {
            itemDesc?.visibility = View.VISIBLE
            // TextUtils.isEmpty is true for null, so the value is non-null in this branch. The !!
            // is needed only because the compiler can't infer this across the Java call.
            itemDesc?.text = item.detailDescription!!
        }


        // apply returns its receiver, so the elvis branch runs only when img is null. It then
        // clears the drawable so a reused holder does not keep the last row's picture.
        item.img?.apply {
            setImage(R.id.aiv_remen_item_image, this)
        } ?: itemImage?.setImageDrawable(null)

        // 前往按钮
        tvMore?.setOnClickListener {
            if (headerLinkUrl != null) {
                val md = Uri.parse(headerLinkUrl)
                Navn.from().to(md)
            }
        }
    }


    init {
        rlTitleRemen?.layoutParams?.apply {
            height = ScreenTool.getPx(context, "45", -1)
        }
        remenContent?.setPadding(ScreenTool.getPx(context, "15", -1), 0, 0, 0)
        tvRemenTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "14", -1).toFloat())
        tvMore?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "11", -1).toFloat())
        tvMore?.setPadding(ScreenTool.getPx(context, "20", -1), 0, ScreenTool.getPx(context, "20", -1), 0)
        (ivMoreArrow?.layoutParams as RelativeLayout.LayoutParams).apply {
            width = ScreenTool.getPx(context, "5", -1)
            height = ScreenTool.getPx(context, "8.5", -1)
            rightMargin = ScreenTool.getPx(context, "9", -1)
        }
        (flItem?.layoutParams as LinearLayout.LayoutParams).apply {
            bottomMargin = ScreenTool.getPx(context, "14", -1)
            rightMargin = ScreenTool.getPx(context, "9", -1)
        }
        itemImage?.layoutParams?.apply {
            width = ScreenTool.getPx(context, "40", -1)
        }
        itemImage?.layoutParams?.apply {
            height = ScreenTool.getPx(context, "40", -1)
        }
        (itemTitle?.layoutParams as FrameLayout.LayoutParams).apply {
            // Title and description share the 49-unit left margin, so the two texts line up 9
            // units past the 40-unit image width set above.
            leftMargin = ScreenTool.getPx(context, "49", -1)
            topMargin = ScreenTool.getPx(context, "1.5", -1)
        }
        itemTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "14", -1).toFloat());
        (itemDesc?.layoutParams as FrameLayout.LayoutParams).apply {
            leftMargin = ScreenTool.getPx(context, "49", -1)
            bottomMargin = ScreenTool.getPx(context, "2", -1)
        }
        itemDesc?.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenTool.getPx(context, "12", -1).toFloat());
    }
}
