/*
 * Drives a ViewPager2 from tab selection: selecting a tab moves the pager to that tab's position.
 * Unselect, reselect and click events are ignored.
 */
package com.alibaba.wireless.dpl.component.tab.listener;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.wireless.dpl.component.tab.biz.TabV2;

/**
 * 与ViewPager适配
 *
 */
public class ViewPagerOnTabSelectedListenerV2 implements OnTabSelectedListenerV2 {

    /**
     * Held strongly, so this listener keeps the pager reachable for as long as it is registered.
     */
    private final ViewPager2 mViewPager;

    /**
     * 选中 tab 与 ViewPager页面 的联动
     */
    public ViewPagerOnTabSelectedListenerV2(ViewPager2 viewPager) {
        mViewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabV2 tab) {
        // The one-argument setCurrentItem scrolls smoothly by ViewPager2's default.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabV2 tab) {

    }

    @Override
    public void onTabReselected(TabV2 tab) {

    }

    @Override
    public void onTabClicked(TabV2 tab) {

    }

}
