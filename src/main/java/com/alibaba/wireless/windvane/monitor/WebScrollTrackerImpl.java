package com.alibaba.wireless.windvane.monitor;

import android.util.Log;
import android.view.MotionEvent;

/**
 * Counts the page's scroll gestures: a gesture counts when the finger moves more than a few pixels
 * vertically between down and up. The count and total distance are logged on destroy.
 */
public class WebScrollTrackerImpl implements IWebScrollTracker {

    private static final String TAG = "WebScrollTracker";
    private static final float MIN_DISTANCE = 10f;

    private float mDownY;
    private int mScrollCount;
    private float mTotalDistance;

    @Override
    public void trackWebScroll(MotionEvent ev) {
        if (ev == null) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance = Math.abs(ev.getY() - mDownY);
                if (distance > MIN_DISTANCE) {
                    mScrollCount++;
                    mTotalDistance += distance;
                }
                break;
            default:
                break;
        }
    }

    public int getScrollCount() {
        return mScrollCount;
    }

    public float getTotalDistance() {
        return mTotalDistance;
    }

    @Override
    public void destroy() {
        Log.d(TAG, "scrolls=" + mScrollCount + " distance=" + mTotalDistance);
        mScrollCount = 0;
        mTotalDistance = 0;
    }
}
