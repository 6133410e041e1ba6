/*
 * Reports each scroll gesture to DataTrack and, when scrolling stops, asks every HVideoView in the
 * visible range to play. A drag start sends a pageScrollStart event with offsetY 0. The following
 * idle state sends pageScrollEnd with the summed vertical offset. One shared args map is cleared
 * and refilled before each report, and the listener's dySum resets after every end event.
 */
package com.alibaba.wireless.cybertron.component.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.video.widgetnode.HVideoView;

import java.util.HashMap;
import java.util.Map;

public class CTVideoViewListHelper {
    /**
     * Reused for every report, so its contents are only valid until the next clear.
     */
    Map<String, String> args = new HashMap<>();
    private RecyclerView.OnScrollListener scrollChangeListener = new RecyclerView.OnScrollListener() {
        // Net vertical scroll since the last idle state; for example, 120 down and then 30 up
        // gives 90.
        int dySum = 0;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                args.clear();
                changeViewWhileScorll(recyclerView.getLayoutManager());
                // Added after clear and after the play pass, so offsetY is the only entry sent
                // with pageScrollEnd.
                args.put("offsetY", String.valueOf(dySum));
                DataTrack.getInstance().pageScrollEnd("", args);
                dySum = 0;
            }
            // A new drag always reports offsetY 0 as its starting offset.
            if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                args.clear();
                args.put("offsetY", String.valueOf(0));
                DataTrack.getInstance().pageScrollStart("", args);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            dySum += dy;
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public RecyclerView.OnScrollListener getScrollChangeListener() {
        return scrollChangeListener;
    }

    private void changeViewWhileScorll(RecyclerView.LayoutManager layoutManager) {
        // Uses partly visible positions, unlike the completely visible ones in
        // CTRecyclerViewHelper, so cards cut off at the edges can still play. GridLayoutManager is
        // a LinearLayoutManager and takes this path too.
        boolean isLinearLayoutManager = layoutManager instanceof LinearLayoutManager;
        int firstVisiblePosition = -1,lastVisiblePosition = -1;

        if (isLinearLayoutManager) {
            LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
            firstVisiblePosition = layoutManager1.
                    findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager1 = (StaggeredGridLayoutManager) layoutManager;
            int[] findFirstCompletelyVisibleItemPositions = layoutManager1.findFirstVisibleItemPositions(null);
            // Only the first span is read for the start; the end is the largest across spans.
            // Positions of other spans inside that range are still visited by the loop.
            firstVisiblePosition = findFirstCompletelyVisibleItemPositions[0];
        }

        if (isLinearLayoutManager) {
            LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
            lastVisiblePosition = layoutManager1.
                    findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager1 = (StaggeredGridLayoutManager) layoutManager;
            int[] findLastCompletelyVisibleItemPositions = layoutManager1.findLastVisibleItemPositions(null);
            // The end of the range is the largest last position across spans; for spans ending at
            // 10 and 12 the loop runs to 12.
            for (int position : findLastCompletelyVisibleItemPositions) {
                lastVisiblePosition = Math.max(lastVisiblePosition, position);
            }
        }
        // -1 remains when the list has no visible items or the manager is neither linear nor
        // staggered; nothing is played then.
        if(firstVisiblePosition<0||lastVisiblePosition<0){
            return;
        }
        // The range is inclusive. Positions with no attached view return null and are skipped.
        for (int index = firstVisiblePosition; index <= lastVisiblePosition; index++) {
            View view = layoutManager.findViewByPosition(index);
            if (view != null) {
                View child = view.findViewById(HVideoView.VIEW_ID);
                // The type check keeps a view that has the same id but a different class from
                // being cast.
                if (child instanceof HVideoView) {
                    HVideoView videoView = (HVideoView) child;
                    videoView.playVideoWhileScollStop();
                }
            }
        }


    }
}
