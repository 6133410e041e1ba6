package com.alibaba.wireless.dpl.component.tab.listener;

/**
 * Told when a scrolling tab layout reaches or leaves its left or right edge.
 */
public interface DPLTabLayoutEdgeCallback {
    void arriveLeftEdge();

    void leaveLeftEdge();

    void arriveRightEdge();

    void leaveRightEdge();
}
