/*
 * A pager that holds back setCurrentItem calls made before it has a window token, then replays the
 * latest one once it is attached. It also keeps a mode value limited to two constants, and a flag
 * that switches off touch interception.
 */
package com.alibaba.wireless.detail_ng.components.bigimage.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PendingPopulateViewPager extends TTViewPager {
    public static final int MODE_SCROLL_PAGER = 0;
    public static final int MODE_SCROLL_VIEW = 1;

    /**
     * Set while a position waits for attachment; mPendingPosition holds that position, and -1
     * means none.
     */
    private volatile boolean mPendingPopulate;
    private volatile int mPendingPosition = -1;
    protected int mMode = MODE_SCROLL_PAGER;

    private boolean mScrollAble = true;

    public PendingPopulateViewPager(Context context) {
        super(context);
    }

    public PendingPopulateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPendingPopulate) {
            // The deferred jump runs without animation, whatever smoothScroll value was requested.
            if (mPendingPosition != -1) {
                mPendingPopulate = false;
                super.setCurrentItem(mPendingPosition, false);
                mPendingPosition = -1;
            }
        }
    }

    @Override
    public void setCurrentItem(int item) {
        if (getWindowToken() == null) {
            // Only the latest request is kept; an earlier pending position is overwritten.
            mPendingPopulate = true;
            mPendingPosition = item;
        } else {
            super.setCurrentItem(item);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getWindowToken() == null) {
            mPendingPopulate = true;
            mPendingPosition = item;
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public void setMode(int mode) {
        if (mMode == mode) {
            return;
        }
        // Unknown values fall back to MODE_SCROLL_PAGER. For example, setMode(5) called while in
        // MODE_SCROLL_VIEW ends in MODE_SCROLL_PAGER.
        mMode = MODE_SCROLL_PAGER;
        switch (mode) {
            case MODE_SCROLL_PAGER:
            case MODE_SCROLL_VIEW:
                mMode = mode;
                break;
        }
    }

    public int getMode() {
        return mMode;
    }

    public void setScrollAble(boolean able) {
        mScrollAble = able;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is switched off the pager never intercepts, so the touch stream goes to
        // its children.
        if (mScrollAble) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

}
