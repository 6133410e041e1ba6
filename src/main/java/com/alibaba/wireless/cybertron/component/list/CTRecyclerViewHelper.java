/*
 * Autoplays a live video card when a list stops scrolling on Wi-Fi, and reports playback metrics
 * through AppMonitor. The listener from getScrollChangeListener must be attached to a
 * RecyclerView. Each time it goes idle, the listener takes the first completely visible item and
 * configures its AliLiveImageViewDX3 to play. In a staggered grid whose first item has no player,
 * it uses the item from the second span instead. The play callback writes shared state:
 * currentPlayingPosition stops repeat requests for the same position, while playCount and playTime
 * accumulate until destroy reports them.
 */
package com.alibaba.wireless.cybertron.component.list;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wireless.roc.component.ui.DinamicRenderContainer;
import com.alibaba.wireless.util.AliNetworkUtils;
import com.alibaba.wireless.video.player.video.AliLiveImageViewDX3;
import com.alibaba.wireless.video.player.video.IAliLiveVideoCallback;
import com.taobao.android.dinamicx.DXRootView;

public class CTRecyclerViewHelper {

    private RecyclerView.OnScrollListener scrollChangeListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the idle state triggers playback, so dragging and flinging never start a video.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                changeViewWhileScroll(recyclerView.getLayoutManager());
            }
        }
    };

    /**
     * Returns the single listener instance; the host must register it on the RecyclerView for any
     * autoplay to happen.
     */
    public RecyclerView.OnScrollListener getScrollChangeListener() {
        return scrollChangeListener;
    }

    /**
     * Holds -1 when nothing is playing; set in onVideoStart and reset in onVideoStop.
     */
    private int currentPlayingPosition = -1;

    private int playCount = 0;
    private long playTime = 0L;

    /**
     * Sends the accumulated count and milliseconds as one listVideoPlayCount event. The counters
     * are not reset here.
     */
    public void destroy() {
        uploadTotalTime(playCount, playTime);
    }

    private void changeViewWhileScroll(RecyclerView.LayoutManager layoutManager) {
        // Off Wi-Fi the method returns before touching any view, so no video starts and
        // currentPlayingPosition is left unchanged.
        if (!AliNetworkUtils.isWiFi()) {
            return;
        }
        // Stays empty for non-staggered managers, so those never have a second candidate card.
        int[] findFirstCompletelyVisibleItemPositions = new int[0];
        // Defaults to the current position so that an unsupported LayoutManager type hits the
        // equality check below and returns.
        int firstVisiblePosition = currentPlayingPosition;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            firstVisiblePosition = linearLayoutManager.
                    findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            firstVisiblePosition = gridLayoutManager.
                    findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            findFirstCompletelyVisibleItemPositions = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
            // Only span 0 decides the main candidate; span 1, if present, is used below as the
            // fallback card.
            firstVisiblePosition = findFirstCompletelyVisibleItemPositions[0];
        }
        // A new play request is made only when the candidate differs from the one already playing.
        if (firstVisiblePosition == currentPlayingPosition) {
            return;
        }
        // Captured before the play request so onVideoStart can report how long playback took to
        // begin.
        final long startTime = System.currentTimeMillis();
        final int finalFirstVisiblePosition = firstVisiblePosition;
        int cardPosition = firstVisiblePosition;

        // One-element arrays let the anonymous callback write timestamps that onVideoStart and
        // onVideoStop share.
        final long[] startPlayTime = new long[1];
        final long[] finishPlayTime = new long[1];
        try {
            View view = layoutManager.findViewByPosition(firstVisiblePosition);
            if (view == null) {
                return;
            }
            AliLiveImageViewDX3 aliLiveImageViewDX3 = view.findViewById(AliLiveImageViewDX3.VIEW_ID);
            AliLiveImageViewDX3 nextLiveImageView = null;
            View nextView = null;
            if (findFirstCompletelyVisibleItemPositions.length > 1) {
                nextView = layoutManager.findViewByPosition(findFirstCompletelyVisibleItemPositions[1]);
                if (nextView != null) {
                    nextLiveImageView = nextView.findViewById(AliLiveImageViewDX3.VIEW_ID);
                }
            }
            AliLiveImageViewDX3 finalAliLiveImageViewDX3 = aliLiveImageViewDX3;
            View cardView = view;
            // When the first card has no player view, the card in the second span is configured
            // instead. Its position becomes the reported cardPosition.
            if (aliLiveImageViewDX3 == null) {
                cardView = nextView;
                finalAliLiveImageViewDX3 = nextLiveImageView;
                cardPosition = findFirstCompletelyVisibleItemPositions[1];
            }
            String cardType = null;
            // cardType comes from the DX data bound to the container's first child; in every other
            // layout it stays null.
            if (cardView instanceof DinamicRenderContainer) {
                DinamicRenderContainer dinamicRenderContainer = (DinamicRenderContainer) cardView;
                View child = dinamicRenderContainer.getChildAt(0);
                if (child != null && child instanceof DXRootView) {
                    DXRootView dxRootView = (DXRootView) child;
                    JSONObject jsonObject = dxRootView.getData();
                    if (jsonObject != null && jsonObject.containsKey("cardType")) {
                        cardType = jsonObject.getString("cardType");
                    }
                }
            }
            if (finalAliLiveImageViewDX3 != null) {
                // All three setters run before playVideoIfNecessary, so the view has its card
                // position and type when it decides to play.
                finalAliLiveImageViewDX3.setPriority(1);
                finalAliLiveImageViewDX3.setCardPosition(cardPosition);
                finalAliLiveImageViewDX3.setCardType(cardType);
                finalAliLiveImageViewDX3.playVideoIfNecessary(new IAliLiveVideoCallback() {
                    @Override
                    public void onVideoRequestAccept() {

                    }

                    @Override
                    public void onVideoStart() {
                        // Stores finalFirstVisiblePosition even when the fallback card played, so the
                        // same layout does not trigger again.
                        currentPlayingPosition = finalFirstVisiblePosition;
                        startPlayTime[0] = System.currentTimeMillis();
                        uploadPlayTimeDiff(startTime, startPlayTime[0]);
                        CTRecyclerViewHelper.this.playCount ++ ;
                    }

                    @Override
                    public void onVideoStop() {
                        // Clearing the position lets the next idle scroll start a video again,
                        // even at the same position.
                        currentPlayingPosition = -1;
                        finishPlayTime[0] = System.currentTimeMillis();

                        long diff = finishPlayTime[0] - startPlayTime[0];
                        // Adds this session's duration in milliseconds to the total that destroy
                        // uploads.
                        CTRecyclerViewHelper.this.playTime += diff;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the videoPlayTimeDiff metric and commits the raw request and start timestamps,
     * with the device model as the only dimension. The difference between the two is not computed
     * here.
     */
    private void uploadPlayTimeDiff(long start, long end) {
        final long[] startTime = new long[]{start};
        final long[] endTime = new long[]{end};
        final String mType = Build.MODEL;

        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension("modelType");
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(createMeasureWithRange("startTime"));
        measureSet.addMeasure(createMeasureWithRange("finishTime"));
        AppMonitor.register("Live", "videoPlayTimeDiff", measureSet, dimensionSet);

        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue("modelType", mType);
        MeasureValueSet valueSet1 = MeasureValueSet.create();
        valueSet1.setValue("startTime", startTime[0]);
        valueSet1.setValue("finishTime", endTime[0]);
        AppMonitor.Stat.commit("Live", "videoPlayTimeDiff", valueSet, valueSet1);
    }

    /**
     * The metric has no dimensions. Each call registers it and then commits the two measures.
     */
    private void uploadTotalTime(int playCount, long time) {
        DimensionSet set = DimensionSet.create();
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(createMeasureWithRange("playCount"));
        measureSet.addMeasure(createMeasureWithRange("time"));
        AppMonitor.register("Live", "listVideoPlayCount", measureSet, set);

        DimensionValueSet valueSet = DimensionValueSet.create();
        MeasureValueSet valueSet1 = MeasureValueSet.create();
        valueSet1.setValue("playCount", playCount);
        valueSet1.setValue("time", time);

        AppMonitor.Stat.commit("Live", "listVideoPlayCount", valueSet, valueSet1);
    }

    private Measure createMeasureWithRange(String moduleName) {
        Measure measure = new Measure(moduleName);
        // Accepts any non-negative value up to Long.MAX_VALUE converted to double, which covers
        // epoch milliseconds and counts.
        measure.setRange(0D, (double) Long.MAX_VALUE);
        return measure;
    }
}
