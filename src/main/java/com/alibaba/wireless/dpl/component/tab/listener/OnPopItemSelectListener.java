package com.alibaba.wireless.dpl.component.tab.listener;

/**
 * Told when a tab is picked in the "more" pop-up of a DPLTabContainer.
 */
public interface OnPopItemSelectListener {
    void onPopItemSelect(int position);
}
