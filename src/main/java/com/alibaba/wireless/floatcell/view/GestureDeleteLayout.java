/*
 * A float root view that watches touches before its children get them and reports a fast upward
 * fling as a delete request. Every intercepted event feeds a velocity tracker. Down resets the
 * pointer and the flag, each move checks vertical velocity, and up or cancel recycles the tracker.
 * The decision to intercept is left to the parent class, so children still get the gesture.
 */
package com.alibaba.wireless.floatcell.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.alibaba.wireless.floatcell.core.FloatConfig;

public class GestureDeleteLayout extends FloatRootView {
    private VelocityTracker mVelocityTracker;
    private int mMaxVelocity;
    private int mPointerId;
    /**
     * Set once a fling has been reported, so onDelete fires at most once per gesture until the
     * next down.
     */
    private boolean mDeleteWill;
    private OnDeleteListener mOnDeleteListener;

    public GestureDeleteLayout(Activity context, FloatConfig config) {
        super(context, config);
        // The system's maximum fling velocity, used as the cap when velocity is computed.
        mMaxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        acquireVelocityTracker(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mPointerId = ev.getPointerId(0);
                mDeleteWill = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDeleteWill) {
                    return super.onInterceptTouchEvent(ev);
                }
                // A unit of 1000 gives pixels per second, capped at the maximum. A negative y
                // velocity means upward motion, so -2500 or faster upward counts as a delete
                // fling.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                float velocity = mVelocityTracker.getYVelocity(mPointerId);
                if (velocity <= -2500) {
                    mDeleteWill = true;
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete();
                    }
                }
                // 速度追踪器保留到手势结束
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The tracker is recycled when the gesture ends and a new one starts with the
                // next event.
                releaseVelocityTracker();
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void acquireVelocityTracker(final MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            // Clearing and recycling hands the tracker back; resetting to null lets
            // acquireVelocityTracker obtain a fresh one for the next gesture.
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public interface OnDeleteListener {

        /**
         * 在手势上滑移除
         */
        void onDelete();
    }
}
