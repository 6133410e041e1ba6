/*
 * Reports soft keyboard height changes for an activity by listening to global layouts of its decor
 * view. On each layout it measures how far the bottom of the visible display frame sits above the
 * bottom of the decor view. It subtracts the offset seen while the keyboard was hidden. It calls
 * the abstract onKeyboardHeightChanged only when the result differs from the last value. Callers
 * pair subscribe with unSubscribe, which add and remove the same listener instance.
 */
package com.alibaba.wireless.actwindow.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public abstract class KeyboardHeightChangeObserver {

    private Activity mActivity;

    /**
     * 上一次计算得到的 DecorView 不可见高度（即键盘高度）。
     */
    private int   mDecorViewInvisibleHeightPre      = 0;

    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    /**
     * 启动时，存在NavigationBar高度，(也有可能是0，高度值为0时，不做额外处理）。
     */
    private int                                     mNavHeight;
    /**
     * 软键盘显示时，存在NavigationBar高度偏移，(也有可能是0，或负数，高度值为0时，不做额外处理）。
     */
    private int                                     mDecorViewDelta = 0;

    public KeyboardHeightChangeObserver(Activity activity) {
        mActivity = activity;
        // The navigation bar height must be read before the first measurement, because that
        // measurement compares against it. The first reading becomes the baseline, so no callback
        // fires for the initial state.
        mNavHeight = getNavBarHeight();
        mDecorViewInvisibleHeightPre = getDecorViewInvisibleHeight(activity);

        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int i = getDecorViewInvisibleHeight(activity);
                // Only changes are reported, so repeated layouts with the keyboard at the same
                // height produce one callback.
                if (i != mDecorViewInvisibleHeightPre) {
                    mDecorViewInvisibleHeightPre = i;
                    onKeyboardHeightChanged(i);
                }
            }
        };
    }


    public void subscribe() {
        if (mActivity.getWindow().getDecorView() == null) {
            return;
        }
        int fl = mActivity.getWindow().getAttributes().flags;
        // Clears the no-limits layout flag, if set, before listening, so the window is laid out
        // within the system decorations while the visible frame is measured.
        if ((fl & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0){
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        mActivity.getWindow().getDecorView().getViewTreeObserver()
            .addOnGlobalLayoutListener(mOnGlobalLayoutListener
            );

    }

    public void unSubscribe() {
        if (mActivity.getWindow().getDecorView() == null) {
            return;
        }

        mActivity.getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(mOnGlobalLayoutListener);

    }


    /**
     * 键盘弹起和关闭时的回调，如果高度小于等于0，说明软键盘关闭,否则打开
     *
     * @param keyboardHeight 键盘高度
     */

    public abstract void onKeyboardHeightChanged(int keyboardHeight);


    //*****utils*****/

    /**
     * 获取 NavigationBar 高度。
     */
    private int getNavBarHeight() {
        // Reads the system navigation_bar_height dimension, or 0 when the resource does not exist;
        // this is the configured size, not whether a bar is shown.
        Resources resources = Resources.getSystem();
        int resourceId = resources
                .getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId != 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 获取 DecorView 不可见高度
     */
    private int getDecorViewInvisibleHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            // Without a decor view the previous value is returned, which the layout listener
            // treats as no change.
            return mDecorViewInvisibleHeightPre;
        }
        Rect outRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(outRect);

        // Example: with a navigation bar height of 126, a decor bottom of 2340 and a visible
        // bottom of 2214 give a delta of 126. That delta is stored as the offset and 0 is
        // returned. When the keyboard raises the visible bottom to 1400, the delta is 940 and the
        // reported height is 940 - 126 = 814.
        int delta = Math.abs(decorView.getBottom() - outRect.bottom);
        if (delta <= mNavHeight) {
            mDecorViewDelta = delta;
            return 0;
        }
        return delta - mDecorViewDelta;
    }


}
