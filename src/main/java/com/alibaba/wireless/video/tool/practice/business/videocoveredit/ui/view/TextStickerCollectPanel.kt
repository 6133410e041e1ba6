/*
 * Builds one tab label per entry in tabs, in a row above a CommonViewPager that shows the given
 * adapter. Tab i sets page i, so the labels follow the adapter's page order. Tab clicks, swipes
 * and setCurrentTab all change the pager, and its page-change listener recolours the labels. That
 * keeps the highlight in step whichever way the page changed.
 */
package com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alibaba.wireless.video.tool.practice.business.videocoveredit.ui.adapter.TextStickerCollectPanelAdapter
import com.alibaba.wireless.video.tool.practice.common.ui.CommonViewPager
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst
import com.alibaba.wireless.video.tool.practice.common.ui.ViewFactory

/**
 * The sticker panel under the cover: a row of tabs over the pager of their pages; the chosen tab
 * is white.
 */
class TextStickerCollectPanel(context: Context, tabs: List<String>, adapter: TextStickerCollectPanelAdapter) : LinearLayout(context) {
    private val pager = CommonViewPager(context, true)
    private val tabViews = ArrayList<TextView>()

    init {
        orientation = VERTICAL
        setBackgroundColor(UIConst.color_242424)
        val tabRow = LinearLayout(context)
        tabs.forEachIndexed { index, tab ->
            val tabView = ViewFactory.createSingleTextView(context, UIConst.color_74798D, 14)
            tabView.text = tab
            tabView.setPadding(UIConst.dp16, UIConst.dp12, UIConst.dp16, UIConst.dp12)
            // Each click lambda captures its own index.
            tabView.setOnClickListener { pager.currentItem = index }
            tabRow.addView(tabView)
            tabViews.add(tabView)
        }
        addView(tabRow)
        pager.adapter = adapter
        // onPageSelected fires for swipes and for setCurrentItem calls alike.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        // Colours tab 0 for the pager's first page.
        select(0)
    }

    private fun select(position: Int) {
        // A position outside the tabs leaves every label grey.
        tabViews.forEachIndexed { index, view -> view.setTextColor(if (index == position) UIConst.color_FFFFFF else UIConst.color_74798D) }
    }

    fun setCurrentTab(position: Int) {
        // Switches to the page at this position, and the page-change listener then recolours the
        // tab labels.
        pager.currentItem = position
    }
}
