/*
 * Holds one tab-type string, set once in the constructor and read back through getTabType.
 */
package com.alibaba.wireless.container.tab;

public class DoubleClickEvent {
    private String mTabType;

    public DoubleClickEvent(String tabType) {
        mTabType = tabType;
    }

    public String getTabType() {
        return mTabType;
    }
}
