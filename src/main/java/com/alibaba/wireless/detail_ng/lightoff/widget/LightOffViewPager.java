package com.alibaba.wireless.detail_ng.lightoff.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the full-screen viewer. Paging can be switched off (forbidTouch) while an image is
 * zoomed, so drags pan the image instead of changing pages.
 */
public class LightOffViewPager extends ViewPager {
    private boolean mForbidTouch;

    public LightOffViewPager(Context context) {
        super(context);
    }

    public LightOffViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void forbidTouch(boolean forbid) {
        mForbidTouch = forbid;
    }

    public boolean isTouchForbidden() {
        return mForbidTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mForbidTouch) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Pointer index errors of multi-touch zoom gestures.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mForbidTouch) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
