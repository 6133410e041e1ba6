/*
 * Builds the ViewPager2 pages for a tabbed home screen and reacts when a tab is selected. update
 * turns a JSON "item" array into Tab entries and keeps the default protocols of a HomeProtocol.
 * createFragment passes each Tab, with deep clones of those protocols, to NextTabSubPageFactory.
 * updateTabWordsOnly rebuilds every tab after the first from SubscribeWord data. onTabSelected
 * moves the pager, records currentPosition for getCurrentFragment, and shows or hides the business
 * opportunity view on the parent NextCyberTabPager while setting a matching NextHomeViewModel
 * flag.
 */
package com.alibaba.lite.next.view.tab

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.next.respository.dto.HomeProtocol
import com.alibaba.lite.next.respository.dto.SubscribeWord
import com.alibaba.lite.next.viewmodel.NextHomeViewModel
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.model.Tab
import com.alibaba.wireless.cyber.v2.multitab.CyberTabPageAdapter
import com.alibaba.wireless.cyber.v2.multitab.CyberTabSubPageFactory
import com.alibaba.wireless.cyber.v2.multitab.ICyberTabSubPageFragment
import com.alibaba.wireless.dpl.component.tab.biz.TabV2
import com.alibaba.wireless.dpl.component.tab.listener.OnTabSelectedListenerV2

class NextCyberTabPagerAdapter(
    context: Context,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    subPageFactory: CyberTabSubPageFactory,
    val viewPager: ViewPager2) : CyberTabPageAdapter(fragmentManager, lifecycle, subPageFactory),
    OnTabSelectedListenerV2 {

    /**
     * The context must be a FragmentActivity, otherwise this cast throws while the adapter is
     * being constructed.
     */
    private var viewMode: NextHomeViewModel? = ViewModelProviders.of(context as FragmentActivity).get(
        NextHomeViewModel::class.java)
    private var defaultProtocolV2: Protocol? = null
    private var lastSubscribeWords: List<SubscribeWord>? = null
    /**
     * Only onTabSelected changes this, so getCurrentFragment looks up position 0 until a tab is
     * selected.
     */
    private var currentPosition = 0

    override fun createFragment(position: Int): Fragment {
        // Positions past the tab list use the base factory's position-only method, and the first
        // branch requires subPageFactory to be a NextTabSubPageFactory.
        return if (position < tabs.size) {
            val fragment = (subPageFactory as NextTabSubPageFactory).createSubPage(
                position,
                tabs[position],
                defaultProtocol?.deepClone(),
                defaultProtocolV2?.deepClone()
            )
            onFragmentCreated(position, fragment)
            fragment
        } else {
            val fragment = subPageFactory.createSubPage(position)
            onFragmentCreated(position, fragment)
            fragment
        }
    }

    override fun update(cyberContext: CyberContext, data: JSONObject?) {
        // Without an "item" array the tabs stay as they were, but the protocols below are still
        // refreshed.
        if (data?.getJSONArray("item") != null) {
            tabs.clear()
            tabsOrigin = data.getJSONArray("item")
            tabsOrigin?.forEachIndexed { index, any ->
                if (any is JSONObject) {
                    val tab = Tab()
                    tab.biz = cyberContext.biz
                    tab.subBiz = cyberContext.subBiz
                    tab.title = any.getString("showWord")
                    // Holds wordDefinition as JSON text, which NextTabSubPageFactory searches for
                    // the business type.
                    tab.param = any.getString("wordDefinition")
                    val type = any.getJSONObject("wordDefinition")
                        ?.getString("type") ?: ""
                    // Only a matching definition type sends its "children" array to the business
                    // opportunity view, and only when the pager's parent is a NextCyberTabPager.
                    if (TextUtils.equals(type, "business_opportunity_recommend")) {
                        val tabPage = viewPager.parent as? NextCyberTabPager
                        tabPage?.businessOpportunityView?.updateData(any.getJSONArray("children"))
                    }
                    tabs.add(tab)
                }
            }
            notifyDataSetChanged()
        }
        // createFragment reads these values, so pages created before this point used the previous
        // ones.
        if (cyberContext.protocol is HomeProtocol) {
            defaultProtocol = (cyberContext.protocol as HomeProtocol).aiSubscriptionTabProtocolData
            defaultProtocolV2 = (cyberContext.protocol as HomeProtocol).aiSubscriptionTabProtocolDataV2
        }

    }

    /**
     * 仅更新 Tab words，保留第一个 Tab。
     * 文本和定义都相同时跳过更新。
     * @return true 表示数据有更新，false 表示跳过
     */
    fun updateTabWordsOnly(list: List<SubscribeWord>): Boolean {
        // 比较新旧 tab words，如果文本和定义都相同则跳过更新
        if (isSubscribeWordsEqual(lastSubscribeWords, list)) {
            return false
        }
        // Copied so that later changes to the caller's list cannot alter the next comparison.
        lastSubscribeWords = list.toList()

        // The first tab is kept and lends its biz and subBiz to the new tabs; with no tabs these
        // stay null. Example: tabs [A, B, C] and two words give [A, w1, w2].
        val cyberTab = tabs.firstOrNull()
        tabs.clear()
        cyberTab?.let { tabs.add(it) }
        for (word in list) {
            val tab = Tab()
            tab.biz = cyberTab?.biz
            tab.subBiz = cyberTab?.subBiz
            tab.title = word.showWord
            tab.param = JSON.toJSONString(word.wordDefinition)
            tabs.add(tab)
        }
        notifyDataSetChanged()
        return true
    }

    /**
     * 比较两个 SubscribeWord 列表的文本和定义是否都相同
     */
    private fun isSubscribeWordsEqual(oldWords: List<SubscribeWord>?, newWords: List<SubscribeWord>?): Boolean {
        // 如果两个列表都为 null，认为相等
        if (oldWords == null && newWords == null) return true
        // 如果其中一个为 null，认为不相等
        if (oldWords == null || newWords == null) return false
        // 如果长度不同，认为不相等
        if (oldWords.size != newWords.size) return false
        // 逐项比较 showWord 和 wordDefinition
        return oldWords.zip(newWords).all { (old, new) ->
            old.showWord == new.showWord &&
                    JSON.toJSONString(old.wordDefinition) == JSON.toJSONString(new.wordDefinition)
        }
    }

    override fun onTabClicked(tab: TabV2?) {

    }

    override fun onTabSelected(tab: TabV2?) {
        if (tab != null) {
            currentPosition = tab.position
            viewPager.currentItem = tab.position
            val fragment = getFragment(tab.position)
            if (fragment is ICyberTabSubPageFragment) {
                // The page list scrolls back to the top unless its parent list has reached the
                // bottom.
                if (fragment.getRecyclerView() != null && !fragment.getRecyclerView()!!.getParentRecyclerView(
                        fragment.getRecyclerView() as RecyclerView
                    ).isReachBottom) {
                    fragment.getRecyclerView()?.scrollToPosition(0)
                }
            }
            val tabPage = viewPager.parent as? NextCyberTabPager
            tabPage?.businessOpportunityView?.apply {
                // Only the tab titled "商机推荐" shows the business opportunity view and sets the view
                // model flag to true; every other title hides the view.
                if (TextUtils.equals(tab.text, "商机推荐")) {
                    visibility = View.VISIBLE
                    viewMode?.setCurrentIsBusinessTab(true)
                } else {
                    visibility = View.GONE
                    viewMode?.setCurrentIsBusinessTab(false)
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabV2?) {

    }

    override fun onTabReselected(tab: TabV2?) {

    }

    fun getCurrentFragment(): Fragment? {
        return getFragment(currentPosition)
    }

}
