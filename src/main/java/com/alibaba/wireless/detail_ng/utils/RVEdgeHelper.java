/*
 * Answers whether a RecyclerView is scrolled to its top or bottom edge, for linear and staggered
 * grid layout managers. hasArrivedStart checks the adapter position of the first attached child
 * and then the layout manager's fully visible positions. hasArrivedEnd compares the last visible
 * positions against the adapter item count from getTotalCount and then calls hasArrivedStart. As a
 * result, a list showing both edges at once counts as at its start but not at its end.
 */
package com.alibaba.wireless.detail_ng.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 判断recyclerview滑动边界
 */

public class RVEdgeHelper {
    private final RecyclerView mHost;

    RVEdgeHelper(RecyclerView host) {
        mHost = host;
    }

    /**
     * True when adapter position 0 is the first attached child and is fully visible (for staggered
     * grids, in any span), or when no child has a position and the adapter holds no items.
     */
    public static boolean hasArrivedStart(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // The first attached child may be partly scrolled out; its adapter position is -1 when
        // there is no child or it has no position yet.
        int firstVisibleItem = rv.getChildAdapterPosition(rv.getChildAt(0));
        if (0 == firstVisibleItem) {
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int firstPos = llm.findFirstVisibleItemPosition();
                int completeFirstPos = llm.findFirstCompletelyVisibleItemPosition();
                // -1 from either query means nothing is visible or fully visible, so the start is
                // not confirmed.
                if (firstPos == -1 || completeFirstPos == -1) return false;
                return firstPos >= completeFirstPos;    // 在第一个item可见但不是完全可见的时候，返回false
            } else if (lm instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager gsLm = (StaggeredGridLayoutManager) lm;
                int[] spanStartPos = new int[gsLm.getSpanCount()];
                gsLm.findFirstVisibleItemPositions(spanStartPos);
                // This call overwrites the array filled just above, so only fully visible first
                // positions decide the result; one span whose first fully visible item is 0 is
                // enough.
                gsLm.findFirstCompletelyVisibleItemPositions(spanStartPos);
                for (int spPos : spanStartPos) {
                    if (0 == spPos) {
                        return true;
                    }
                }
            }
        } else if (-1 == firstVisibleItem) {    // 一个view都没有的时候，返回true
            // With no adapter or an empty one, the list counts as already at its start.
            if (getTotalCount(rv) == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasArrivedEnd(RecyclerView rv) {
        boolean hasArrivedEnd = false;
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            // Prefers the last fully visible position; when no item is fully visible, such as a
            // single item taller than the viewport, it falls back to the last partly visible one.
            int lastPos = llm.findLastCompletelyVisibleItemPosition();
            if (lastPos == -1) {
                lastPos = llm.findLastVisibleItemPosition();
            }
            // With 10 items the end is reached once the counted position is 9 or more; with 0
            // items the bound is -1, so even a lastPos of -1 passes.
            if (getTotalCount(rv) - 1 <= lastPos) {
                hasArrivedEnd = true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sgLm = (StaggeredGridLayoutManager) lm;
            int[] spanStartPos = new int[sgLm.getSpanCount()];
            sgLm.findLastCompletelyVisibleItemPositions(spanStartPos);
            for (int spPos : spanStartPos) {
                // A single span without a fully visible item makes every span switch to partly
                // visible positions.
                if (spPos == -1) {
                    sgLm.findLastVisibleItemPositions(spanStartPos);
                    break;
                }
            }
            for (int spPos : spanStartPos) {
                // Any one span reaching the last adapter position is enough; -1 entries are
                // skipped.
                if (-1 != spPos && getTotalCount(rv) - 1 <= spPos) {
                    hasArrivedEnd = true;
                }
            }
        }
        // When the start check also passes, for example when all content fits on screen, the end
        // is reported as not reached.
        if (hasArrivedEnd) {
            if (hasArrivedStart(rv)) {
                hasArrivedEnd = false;
            }
        }
        return hasArrivedEnd;
    }

    /**
     * Returns 0 when no adapter is set.
     */
    private static int getTotalCount(RecyclerView rv) {
        int totalCount = 0;
        RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter != null) {
            totalCount = adapter.getItemCount();
        }
        return totalCount;
    }

}
