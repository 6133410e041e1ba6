/*
 * Extends a view pager so that touches on an empty pager are consumed without reaching the base
 * class, and exceptions from its touch handling are printed instead of thrown. It adds auto-play
 * that advances one page per interval and wraps to the first page. startAutoPlay builds the
 * runnable through start and posts it, each run reposts itself, and stopAutoPlay removes and
 * clears it.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.core.util.Log;

public class SafeViewPager extends ViewPager {

    private SafeHandler handler = new SafeHandler(Looper.getMainLooper());
    private Runnable runnable;
    /**
     * Delay between automatic page advances, in milliseconds as passed to postDelayed.
     */
    private long intervalTime = 10000;
    /**
     * 自动轮播状态
     */
    private boolean isRunning;

    private static final String TAG = "SafeViewPager";

    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 没有页面或没有数据时直接消费事件
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return true;
        }

        boolean flag = true;
        // As with the empty-child check, a missing adapter or zero items returns true, so the base
        // touch code never runs without pages.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return true;
        }

        // If the base handler throws one of these, flag keeps its initial true, so the event is
        // reported as consumed.
        try {
            flag = super.onTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return flag;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 没有页面或没有数据时直接拦截事件
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return true;
        }

        boolean flag = true;
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return true;
        }

        try {
            flag = super.onInterceptTouchEvent(ev);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return flag;
    }
    
    public void startAutoPlay(long timeInterval) {
        // The runnable reads this field each time it reposts, so a new interval also affects a
        // cycle that is already running.
        this.intervalTime = timeInterval;
        this.startAutoPlay();
    }

    public void startAutoPlay() {

        if (isRunning) {
            return;
        }

        // Clears any leftover runnable so that start builds a fresh one.
        stopAutoPlay();

        PagerAdapter adapter = getAdapter();

        if (null == adapter) {
            Log.e(TAG, "startAutoPlay no item " + SafeViewPager.this.hashCode());
            return;
        }

        // Auto-play needs at least two pages; with a single page isRunning stays false, so a later
        // call can try again.
        if (adapter.getCount() > 1) {
            Log.e(TAG, "startAutoPlay " + SafeViewPager.this.hashCode());
            start();
            handler.postDelayed(runnable, intervalTime);
            isRunning = true;
        } else {
            Log.e(TAG, "startAutoPlay single item " + SafeViewPager.this.hashCode());
        }
    }

    public void stopAutoPlay() {
        if (null != runnable) {
            Log.e(TAG, "stopAutoPlay " + SafeViewPager.this.hashCode());
            handler.removeCallbacks(runnable);
            runnable = null;
            isRunning = false;
        }
    }

    private void start(){

        if (null != runnable) {
            return;
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "autoPlay running " + SafeViewPager.this.hashCode());
                PagerAdapter adapter = getAdapter();
                if (null == adapter) {
                    return;
                }

                // If the adapter drops below two items, the run returns without reposting and the
                // cycle ends while isRunning stays true, so stopAutoPlay must be called before
                // startAutoPlay can restart it.
                if (adapter.getCount() <= 1) {
                    return;
                }

                //自动滚到最后一个后自动从第一个开始滑动; 
                int currentIndex = getAdapter().getCount() - 1;
                //获取当前的item角标
                int currentItem = getCurrentItem();

                // With 5 items the last index is 4: item 4 wraps to 0, and item 2 goes to 3.
                int targetItem = currentItem >= currentIndex ? 0 : currentItem + 1;
                setCurrentItem(targetItem, true);
                handler.postDelayed(runnable, intervalTime);

            }
        };
    }
}
