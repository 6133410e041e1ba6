/*
 * init builds three equal-width text options, each carrying its ratio code, and keeps (code, view)
 * pairs so select can recolour all of them. A tap first marks its option and then tells the
 * listener. Taps made before setRatioCollectListener therefore only move the highlight. The
 * select(1) at the end of init sets the starting highlight without calling any listener.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.alibaba.wireless.video.tool.practice.common.ui.ViewFactory

/**
 * The row of crop ratios under the crop frame: 3:4 (code 1, chosen first), 4:3 (code 2) and 1:1
 * (code 4). A tap marks the ratio and reports its code.
 */
class CoverCropRatioCollectPanelHelper(context: Context) {

    interface IRatioCollectListener {
        fun onRatioCollect(ratio: Int)
    }

    private var listener: IRatioCollectListener? = null
    /**
     * Kept in display order. select walks every pair.
     */
    private val options = ArrayList<Pair<Int, TextView>>()

    val ratioCollectPanel: View

    init {
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.HORIZONTAL
        panel.setPadding(0, UIConst.dp16, 0, UIConst.dp16)
        for ((code, label) in listOf(1 to R.string.cover_ratio_3_4, 2 to R.string.cover_ratio_4_3, 4 to R.string.cover_ratio_1_1)) {
            val option = ViewFactory.createSingleTextView(context, UIConst.color_74798D, 14)
            option.setText(label)
            option.setOnClickListener {
                select(code)
                listener?.onRatioCollect(code)
            }
            // Width 0 with weight 1 splits the row into equal thirds.
            panel.addView(option, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            options.add(code to option)
        }
        ratioCollectPanel = panel
        select(1)
    }

    /**
     * A code not in the list leaves every option unselected and grey.
     */
    private fun select(code: Int) {
        for ((optionCode, view) in options) {
            view.isSelected = optionCode == code
            view.setTextColor(if (optionCode == code) UIConst.color_FFFFFF else UIConst.color_74798D)
        }
    }

    /**
     * Only one listener is held, and each call replaces the last.
     */
    fun setRatioCollectListener(listener: IRatioCollectListener) {
        this.listener = listener
    }
}
