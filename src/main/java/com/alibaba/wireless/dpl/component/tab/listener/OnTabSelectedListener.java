/*
 * Callbacks a tab layout reports: a tab click and selection changes, each given the tab concerned.
 */
package com.alibaba.wireless.dpl.component.tab.listener;

import com.alibaba.wireless.dpl.component.tab.biz.Tab;

/**
 * Tab selection callbacks of a DPLTabLayout.
 */
public interface OnTabSelectedListener {
    void onTabClicked(Tab tab);

    void onTabSelected(Tab tab);

    void onTabUnselected(Tab tab);

    void onTabReselected(Tab tab);
}
