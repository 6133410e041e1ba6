/*
 * Hosts a BarrageView that scrolls by itself and takes over its touch handling. Every touch event
 * is intercepted, so the list cannot be dragged, and single taps are mapped by a GestureDetector
 * to the item under the finger. setData feeds the list. Attaching to a window refreshes the
 * adapter and posts a task that starts one slow smooth scroll, and detaching cancels that task and
 * rewinds to position 0. isRunning keeps a second scroll from starting while one has already
 * begun.
 */
package com.alibaba.wireless.yuanbao.view.barrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.List;

public class FloatingBarrageView extends FrameLayout {

    private List<Object> dataList = null;
    private BarrageView barrageView;
    private SlowSpeedScroller scroller;
    /**
     * Target position handed to the scroller each time a cycle starts; nothing in this class
     * changes it.
     */
    private int barrageSize = 9999;
    private GestureDetector detector;

    public FloatingBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBarrage();
    }

    public FloatingBarrageView(Context context) {
        this(context, null);
    }

    public FloatingBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event sends the whole gesture to this view's onTouchEvent, so
        // BarrageView never receives touches directly.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are consumed by the detector; any other event falls back to FrameLayout handling,
        // which fires the click listener set in initBarrage.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void initBarrage() {
        barrageView = new BarrageView(getContext());
        // A click on the container is re-issued as a click on the BarrageView itself.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                barrageView.performClick();
            }
        });
        // The list spans the full screen width and is 84dp tall, regardless of this container's
        // own size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(), DisplayUtil.dipToPixel(84f));
        addView(barrageView, layoutParams);
        scroller = new SlowSpeedScroller(getContext());
        // Taps are intercepted here and forwarded to the barrage item under the touch point
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The list is added at the container's top-left, so these container coordinates
                // can be passed straight to findChildViewUnder.
                float x = e.getX(), y = e.getY();

                View view = barrageView.findChildViewUnder(x, y);
                if (view != null) {
                    view.performClick();
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    /**
     * Returns the largest entry, e.g. {5, 7} gives 7; an empty array or all-negative values give
     * 0.
     */
    public int getLastItemPosition(int[] into) {
        int resultPosition = 0;
        for (int value : into) {
            resultPosition = Math.max(resultPosition, value);
        }
        return resultPosition;
    }

    /**
     * The list is kept only so cycleTask can tell whether data has been set.
     */
    public void setData(List<Object> data) {
        dataList = data;
        barrageView.initDatas(data);
    }

    private boolean isRunning = false;
    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Bails out before setData has built a layout manager, or once a scroll has already
            // been started.
            if (barrageView == null || barrageView.getLayoutManager() == null || dataList == null || scroller == null || isRunning) {
                return;
            }
            // The target must be set on the scroller before it is handed to startSmoothScroll.
            scroller.setTargetPosition(barrageSize);
            isRunning = true;
            barrageView.getLayoutManager().startSmoothScroll(scroller);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // After a reattach, the adapter is refreshed and the scroll is restarted 100ms later, but
        // only when no scroll is marked as running.
        if (!isRunning && barrageView != null && barrageView.getAdapter() != null) {
            barrageView.getAdapter().notifyDataSetChanged();
            Handler_.getInstance().postDelayed(cycleTask, 100);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending task keeps a scroll from starting after detach; clearing the flag
        // and returning to position 0 let the next attach start again from the beginning.
        Handler_.getInstance().removeCallbacks(cycleTask);
        isRunning = false;
        if (barrageView != null) {
            barrageView.scrollToPosition(0);
        }

        super.onDetachedFromWindow();
    }
}
