package com.alibaba.wireless.detail_ng.components.bigimage.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose page listener also gets the pixel width of one page step, so callers can tell
 * how far a drag has gone relative to a whole page.
 */
public class TTViewPager extends ViewPager {

    /** Page listener with the page step in pixels (positionOffsetTotal). */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, int positionOffsetTotal, float positionOffset, int offsetPixel);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private int mScrollState = SCROLL_STATE_IDLE;

    public TTViewPager(Context context) {
        super(context);
        trackScrollState();
    }

    public TTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackScrollState();
    }

    private void trackScrollState() {
        super.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        });
    }

    /** The pager's current scroll state: SCROLL_STATE_IDLE, _DRAGGING or _SETTLING. */
    public int getScrollState() {
        return mScrollState;
    }

    /** One page step: the client width plus the page margin. */
    public int getPageStep() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
    }

    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        if (listener == null) {
            return;
        }
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, getPageStep(), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
