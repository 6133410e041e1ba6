/*
 * Declares how a container flings, stops or jumps a linked child to either end, and reads its
 * scroll extent, offset and range to decide who scrolls.
 */
package com.alibaba.wireless.detail_ng.components.nestedview.nestedHelper;

import android.view.View;

/** The container's handle on a linked child's scrolling. */
public interface LinkageScrollHandler {
    void flingContent(View host, int velocity);

    void scrollContentToTop();

    void scrollContentToBottom();

    void stopContentScroll(View host);

    boolean canScrollVertically(int direction);

    int getVerticalScrollExtent();

    int getVerticalScrollOffset();

    int getVerticalScrollRange();

    boolean isScrollable();
}
