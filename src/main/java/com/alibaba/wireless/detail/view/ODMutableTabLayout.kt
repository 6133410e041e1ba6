/*
 * Builds a horizontal strip of tabs in which each tab stands for a group of items, and maps a flat
 * item position back to the tab that owns it. bindData creates one ODMutableTabView per non-empty
 * group, and addItemFromTuple appends one TabLayoutDataModel per item, so tabList is the flattened
 * item list and tabViewList holds the views in group order. changeTabFromIndex takes a flat
 * position, highlights its group's tab with an "n/total" counter and resets every other tab to its
 * plain label. Every constructor calls initView, so container exists before bindData or
 * setContainerPadding use it.
 */
package com.alibaba.wireless.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alibaba.lite.R
import com.alibaba.wireless.detail_dx.model.industryod.MutableTabInfo
import com.alibaba.wireless.ut.DetailUTHelper

class ODMutableTabLayout : FrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * One entry per item, not per tab; index is its flat position in tabList and tabIndex is the
     * position of its tab among the non-empty groups.
     */
    class TabLayoutDataModel(
        var tagName: String,
        var index: Int, // 第几个key
        var indexInGroup: Int, // 在图册内
        var groupItemsSum: Int, // 图册总数
        var tabIndex: Int, // 第几个tab
        var tabKey: String, // key
    ) {

    }

    interface TabLayoutListener {
        fun onTabLayoutClick(itemIndex : Int, groupIndex : Int, tabKey: String)
    }

    /**
     * A tab click sets this and the next reported change clears it, so that report is tagged as a
     * click rather than a slide.
     */
    var changeFromClick = false

    var tabList = ArrayList<TabLayoutDataModel>(0)
    private val tabViewList = ArrayList<View>(0)
    lateinit var container: LinearLayout
    private var tabLayoutListener : TabLayoutListener? =null
    var withBrackets =false //默认不带括号
    public var scene = "normal"// 默认普通场景
    public var videoType = "normal"// 默认视频类型普通
    public var offerId = ""//商品id

    /**
     * Rebuilds from scratch, and groups with tabSize 0 are skipped, so index below counts only
     * non-empty groups. Example: sizes 3, 0, 2 give two tabs, and the second has firstIndexInGroup
     * 3 with items at flat positions 3 and 4.
     */
    @JvmOverloads
    fun bindData(tuples: ArrayList<MutableTabInfo>, defaultIndex: Int = 0) {
        tabList.clear()
        container.removeAllViews()
        tabViewList.clear()
        tuples.filter { tuple -> tuple.tabSize > 0 }.forEachIndexed { index,tuple ->
            run {
                val tabView = ODMutableTabView(context)
                tabView.withBrackets = withBrackets
                tabView.totalSum = tuple.tabSize
                tabView.withNumber = tuple.withNumber
                tabView.tagDesc = tuple.tabName
                tabView.setTextSize(tuple.textSize)
                // 之前各组的条目总数即本组第一个条目的位置
                tabView.firstIndexInGroup = tabList.size
                // A click only notifies the listener with the group's first flat position and its
                // index among non-empty groups; it does not change the highlighted tab itself.
                tabView.setOnClickListener {
                    this.changeFromClick = true
                    tabLayoutListener?.onTabLayoutClick(tabView.firstIndexInGroup,index,tuple.tabKey)
                    HashMap<String, String>().apply {
                        put("desc",tuple.tabName)
                        DetailUTHelper.commitClickEvent(context,"od_image_tab_click", this)
                    }
                }
                // A view's position in tabViewList equals its group's index, which
                // changeTabFromIndex compares with each model's tabIndex.
                tabViewList.add(tabView)
                addItemFromTuple(tuple, index)
                container.addView(tabView)
            }
        }
        // defaultIndex is an item position in the flattened tabList. If every group is empty,
        // tabList is empty and no tab is selected.
        if (tabList.isNotEmpty()) {
            // The initial selection passes report false, so no navigation event is sent, and a
            // defaultIndex past the end of tabList throws.
            changeTabFromIndex(defaultIndex, false)
        }
    }

    private fun addItemFromTuple(tabInfo: MutableTabInfo, tabIndex: Int) {
        // Numbering continues from the current size, so flat positions stay contiguous across
        // groups.
        var iterIndex = tabList.size
        for (i in 0 until tabInfo.tabSize) {
            tabList.add(
                TabLayoutDataModel(
                    tabInfo.tabName,
                    iterIndex,
                    i,
                    tabInfo.tabSize,
                    tabIndex,
                    tabInfo.tabKey
                )
            )
            iterIndex++
        }
    }

    fun initView() {
        container = LayoutInflater.from(context).inflate(R.layout.mutable_tab_layout, null) as LinearLayout
        addView(container)
    }

    fun setContainerPadding(left: Int, top: Int, right: Int, bottom: Int) {
        container.setPadding(left, top, right, bottom)
    }

    fun setOnTabLayoutListener(listener: TabLayoutListener) {
        this.tabLayoutListener = listener
    }

    /**
     * index must lie within tabList. With sizes 3 and 2, index 4 maps to tabIndex 1 and
     * indexInGroup 1, so the second tab reads "name 2/2" and the first shows only its label.
     */
    fun changeTabFromIndex(index: Int, report: Boolean) {
        val model = tabList[index]
        val curTabIndex = model.tabIndex
        val indexInGroup = model.indexInGroup
        tabViewList.forEachIndexed { i, view ->
            run {
                val tabView = view as ODMutableTabView
                if (i == curTabIndex) {
                    tabView.setIsActive(true)
                    tabView.setText(indexInGroup)
                    // Only the active tab reports, so one change sends at most one event.
                    if (report){
                        trackNavigationClick("od_banner_Nav_click",tabView.tagDesc)
                    }
                } else {
                    tabView.setIsActive(false)
                    tabView.setText()
                }
            }
        }
    }

    /**
     * 切换tab并上报埋点
     */
    fun changeTabFromIndex(index: Int) {
        changeTabFromIndex(index, true)
    }

    //打点 od_banner_Nav_click
    private fun trackNavigationClick(eventName: String,title: String){
        val map = HashMap<String, String>()
        map["videoType"] = videoType
        map["title"] = title
        // Any change that no click preceded is reported as a slide.
        if (changeFromClick) {
            map["switchType"] = "click"
        } else {
           map["switchType"] = "slider"
        }
        this.changeFromClick = false
        map["scene"] = scene
        map["offerId"] = offerId
        DetailUTHelper.commitClickEvent(eventName,map)
    }
}
