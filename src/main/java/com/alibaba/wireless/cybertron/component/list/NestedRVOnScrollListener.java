/*
 * Passes a vertical fling between nested NestedRecyclerView lists once the outer list is at its
 * bottom, using a velocity supplied through setVelocityY. On each scroll of a NestedRecyclerView
 * it finds the parent list. If the scrolling list is the parent itself, it flings the last inner
 * list with half the velocity. If an inner list is back at its top, it flings the parent with half
 * the velocity and clears the parent's isScrollDown flag.
 */
package com.alibaba.wireless.cybertron.component.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NestedRVOnScrollListener extends RecyclerView.OnScrollListener {


    /**
     * Keeps the last value set; 0 blocks the inner-to-parent handoff.
     */
    private int velocityY = 0;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView instanceof NestedRecyclerView)){
            return;
        }
        NestedRecyclerView parentRecyclerView = ((NestedRecyclerView) recyclerView).getParentRecyclerView(recyclerView);
        if (parentRecyclerView == null){
            return;
        }
        flingWhere(parentRecyclerView, recyclerView);
    }

    private void flingWhere(NestedRecyclerView parentRV, RecyclerView recyclerView) {
        // Nothing is handed off while the parent is at its top.
        if (parentRV.isReachTop()){
        } else if (parentRV.isReachBottom()){
            if (parentRV == recyclerView){
                NestedRecyclerView lastRecyclerView = parentRV.getLastRecyclerView();
                if (lastRecyclerView != null){
                    // Half the stored velocity is passed on; 4000 becomes a fling of 2000.
                    lastRecyclerView.fling(0, (int) (0.5*velocityY));
                }
            } else if (((NestedRecyclerView) recyclerView).isReachTop() && velocityY!=0){
                parentRV.isScrollDown = false;
                parentRV.fling(0, (int) (0.5* velocityY));
            }
        }
    }

    public void setVelocityY(int velocityY) {
        this.velocityY = velocityY;
    }
}
