/*
 * Fans each tab event out to a list of OnTabSelectedListener instances, so that one tab layout
 * callback can reach several listeners. All four callbacks walk the same list in insertion order.
 * Adding a listener that is already present leaves a single entry.
 */
package com.alibaba.wireless.dpl.component.tab.listener;

import com.alibaba.wireless.dpl.component.tab.biz.Tab;

import java.util.ArrayList;
import java.util.List;

public class OnTabSelectedCompositeListener implements OnTabSelectedListener {
    // 监听器列表
    private final List<OnTabSelectedListener> mListeners;

    public OnTabSelectedCompositeListener() {
        mListeners = new ArrayList<>();
    }

    @Override
    public void onTabClicked(Tab tab) {
        // Listeners are notified in the order they were added; an empty list makes every callback
        // a no-op.
        for (OnTabSelectedListener listener : mListeners) {
            listener.onTabClicked(tab);
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        for (OnTabSelectedListener listener : mListeners) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(Tab tab) {
        for (OnTabSelectedListener listener : mListeners) {
            listener.onTabUnselected(tab);
        }
    }

    @Override
    public void onTabReselected(Tab tab) {
        for (OnTabSelectedListener listener : mListeners) {
            listener.onTabReselected(tab);
        }
    }

    /**
     * 添加监听器
     *
     * @param listener 添加的监听器
     */
    public void addTabSelectedListener(OnTabSelectedListener listener) {
        // contains compares with equals, so a listener equal to one already in the list is not
        // added again and is never notified twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * 删除监听器
     *
     * @param listener 删除的监听器
     */
    public void removeTabSelectedListener(OnTabSelectedListener listener) {
        // Removing a listener that was never added changes nothing; at most one entry exists per
        // listener, because of the add check.
        mListeners.remove(listener);
    }

    /**
     * 清空所有监听器
     */
    public void clearTabSelectedListeners() {
        mListeners.clear();
    }
}
