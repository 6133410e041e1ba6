/*
 * A ViewPager whose swipe paging can be switched off at construction or later through
 * setEnableScroll. While it is disabled, both touch hooks return false, so the pager never claims
 * a gesture and touches go to its children or back up to its parent.
 */
package com.alibaba.wireless.video.tool.practice.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 公用ViewPager，只重写了onTouchEvent和onInterceptTouchEvent
 */
public class CommonViewPager extends ViewPager {

    private boolean mIsEnableScroll = true;

    public CommonViewPager(@NonNull Context context) {
        super(context);
    }

    public CommonViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonViewPager(@NonNull Context context, boolean isEnableScroll) {
        super(context);
        mIsEnableScroll = isEnableScroll;
    }

    public void setEnableScroll(final boolean enableScroll) {
        mIsEnableScroll = enableScroll;
    }

    public boolean isEnableScroll() {
        return mIsEnableScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsEnableScroll) {
            return super.onTouchEvent(ev);
        }
        // When disabled, the event is not consumed, so no drag or page change starts.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (mIsEnableScroll) {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
