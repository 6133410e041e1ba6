/*
 * Callbacks a V2 tab layout reports: a tab click and selection changes, each given the TabV2
 * concerned.
 */
package com.alibaba.wireless.dpl.component.tab.listener;

import com.alibaba.wireless.dpl.component.tab.biz.TabV2;

/**
 * Tab selection callbacks of a DPLTabLayoutV2.
 */
public interface OnTabSelectedListenerV2 {
    void onTabClicked(TabV2 tab);

    void onTabSelected(TabV2 tab);

    void onTabUnselected(TabV2 tab);

    void onTabReselected(TabV2 tab);
}
