package com.alibaba.wireless.weex2.container;

import android.view.MotionEvent;

/**
 * A Weex 2 page that the user can close by swiping right from the left edge: a swipe that starts
 * within {@link #EDGE_DP} dp of the left edge and moves right by more than a third of the screen
 * width finishes the activity. Swipe-back can be turned off with {@link #setSwipeBackEnable}.
 */
public class SwipeWeexActivity extends Weex2Activity {
    public static final int EDGE_DP = 24;

    private float mDownX = -1;
    private float mDownY;
    private boolean mTracking;
    private boolean mSwipeBackEnable = true;

    /** Turns closing by an edge swipe on or off (on by default). */
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        if (!enable) {
            mTracking = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTracking = mSwipeBackEnable && mDownX <= EDGE_DP * density;
                break;
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    mTracking = false;
                    if (dx > width / 3f && dx > dy) {
                        finish();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
