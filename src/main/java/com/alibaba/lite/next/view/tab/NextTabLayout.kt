/*
 * Tab layout that builds each tab with a NextTabItemView as its custom view.
 * setTabsFromPagerAdapter clears the tabs and creates one per adapter item from its page title.
 * Before adding each tab it applies the optional icon and, for a pick-type container, the pick
 * sizes and major flags.
 */
package com.alibaba.lite.next.view.tab

import android.content.Context
import android.util.AttributeSet
import com.alibaba.wireless.dpl.component.tab.PageAdapter
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabContainer
import com.alibaba.wireless.dpl.component.tab.biz.DPLTabLayoutV2
import com.alibaba.wireless.dpl.component.tab.biz.TabV2
import com.alibaba.wireless.dpl.component.tab.biz.TabViewV2
import com.alibaba.wireless.util.DisplayUtil

class NextTabLayout : DPLTabLayoutV2 {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        component: DPLTabContainer?
    ) : super(context, attrs, defStyleAttr, component)

    fun newTab(tabTitle: String?, isLast: Boolean): TabV2 {
        val tab = super.newTab(tabTitle)
        val context: Context = context
        val modalTabView = NextTabItemView(context)
        // Only the last tab gets a minimum title width of 64dp, converted to pixels.
        if (isLast) {
            modalTabView.setMinWidthCustom(DisplayUtil.dipToPixel(64f))
        }
        tab.customView = modalTabView
        tab.text = tabTitle
        return tab
    }

    override fun setTabsFromPagerAdapter(adapter: PageAdapter, iconResId: Int) {
        removeAllTabs()
        val adapterCount = adapter.itemCount
        for (i in 0 until adapterCount) {
            val cyberTab = adapter.getPageTitle(i)
            // The last-tab flag is true only for index adapterCount - 1; an empty adapter leaves
            // no tabs after removeAllTabs.
            val tab = newTab(cyberTab, i == adapterCount - 1)
            if (iconResId > 0) {
                tab.setIcon(iconResId)
            }
            if (mHoldContainer != null && mHoldContainer.isPickType) {
                tab.isTabPickFalg = true
                tab.tabPickMajorSize = tabPickMajorSize
                tab.tabPickSize = tabPickSize
                // The first tabPickMajor tabs are marked major. For example, tabPickMajor 2 marks
                // tabs 0 and 1, and 0 marks none.
                if (this.tabPickMajor > 0 && i < this.tabPickMajor) tab.isTabPickMajor = true
            }
            addTab(tab)
        }
    }

    override fun updateTab(position: Int) {
        val item = mTabViewContainer.getChildAt(position) as TabViewV2
        super.updateTab(position)
    }


}
