/*
 * Static checks that tell whether a RecyclerView is scrolled to its first or last item, for linear
 * and staggered-grid layout managers. With any other manager the start is reported only for an
 * empty list and the end never. The end check calls the start check and returns false when both
 * hold, so a list that fits on screen counts as at its start but not its end. Item counts come
 * from the adapter, and a missing adapter counts as zero.
 */
package com.alibaba.wireless.detail_flow.util;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RVEdgeHelper {

    private final RecyclerView mHost;

    RVEdgeHelper(RecyclerView host) {
        this.mHost = host;
    }

    public static boolean hasArrivedStart(RecyclerView recyclerView) {
        boolean arrived = false;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

        View firstChild = recyclerView.getChildAt(0);
        // The start can be reached only when the first attached child is adapter item 0; any later
        // item means the list is scrolled down.
        int firstPosition = recyclerView.getChildAdapterPosition(firstChild);
        if (firstPosition == 0) {
            if (lm instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) lm;

                int firstCompletelyVisibleItemPosition = llm.findFirstVisibleItemPosition();
                int firstVisibleItemPosition              = llm.findFirstCompletelyVisibleItemPosition();

                // Both lookups return -1 when nothing is visible. Otherwise the first partly
                // visible position must be at least the first fully visible one, which holds only
                // when they are the same item: visible 0 with fully visible 1 means item 0 is cut
                // off, so the result is false.
                if (-1 == firstCompletelyVisibleItemPosition || -1 == firstVisibleItemPosition) {
                    arrived = false;
                } else {
                    arrived = firstCompletelyVisibleItemPosition >= firstVisibleItemPosition;
                }
            } else if (lm instanceof StaggeredGridLayoutManager) {
              // 这里是根据First 而不是根据 LastCompleted
              StaggeredGridLayoutManager sllm = (StaggeredGridLayoutManager) lm;
              int[] positions = new int[sllm.getSpanCount()];
              // The same array is passed to both lookups, so the fully visible positions overwrite
              // the partly visible ones.
              positions = sllm.findFirstVisibleItemPositions(positions);
              positions = sllm.findFirstCompletelyVisibleItemPositions(positions);
              // The start is reached only when item 0 is the first fully shown item of a span.
              for (int i = 0; i < positions.length; i++) {
                if(0 == positions[i]) {
                  arrived = true;
                  break;
                }
              }
            }
        } else if (-1 == firstPosition) {
            // A first child with no adapter position counts as the start only when the adapter is
            // empty or missing.
            int totalCount = getTotalCount(recyclerView);
            arrived = totalCount == 0;
        } else {
            arrived = false;
        }
        return arrived;
    }

    public static boolean hasArrivedEnd(RecyclerView recyclerView) {
        boolean arrived = false;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            // Prefer the last fully visible item; if none is fully visible, for example one item
            // taller than the view, fall back to the last partly visible one.
            int lastVisibleItemPosition = llm.findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition == -1) {
                lastVisibleItemPosition = llm.findLastVisibleItemPosition();
            }
            // Example: with 10 items, position 9 gives 9 <= 9, so the end is reached; position 8
            // gives false.
            arrived = getTotalCount(recyclerView) - 1 <= lastVisibleItemPosition;
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sllm = (StaggeredGridLayoutManager) lm;
            int[] positions = new int[sllm.getSpanCount()];

            sllm.findLastCompletelyVisibleItemPositions(positions);
            for (int i = 0, size = positions.length; i < size; i++) {
                // If one span has no fully visible item, every span switches to its partly visible
                // position.
                if (positions[i] == -1) {
                    // 某列没有完全可见的item时，改用部分可见的位置
                    positions = sllm.findLastVisibleItemPositions(positions);
                    break;
                }
            }
            for (int i = 0, size = positions.length; i < size; i++) {
                // A single span showing the last adapter item is enough.
                if (positions[i] != -1 && getTotalCount(recyclerView) - 1 <= positions[i]) {
                    arrived = true;
                    break;
                }
            }
        }

        // 同时位于顶部时不算作滑到了底部
        return arrived && !hasArrivedStart(recyclerView);
    }

    private static int getTotalCount(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

}
