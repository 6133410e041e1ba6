package com.alibaba.wireless.dpl.component.tab.listener;

/**
 * Marks the views that make up a DPL tab layout (the layouts and their tab strips).
 */
public interface IDPLTabLayout {
}
