/*
 * Provides static checks on whether a scrollable view sits at its top or shows its last item. A
 * ScrollView is judged by its scroll offset, and an AdapterView by where its visible children are
 * placed.
 */
package com.alibaba.wireless.mvvm.anim.utils;

import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ViewUtils {
    /**
     * Null, or any view that is neither a ScrollView nor an AdapterView, gives false.
     */
    public static boolean isAllowToBottom(View view) {
        if (view == null) {
            return false;
        }
        if (view instanceof ScrollView) {
            return view.getScrollY() <= 0;
        } else if (view instanceof AdapterView) {
            return isFirstItemVisible((AdapterView<? extends Adapter>) view);
        }
        return false;
    }

    /**
     * A missing or empty adapter counts as being at the top. Otherwise the first visible position
     * must be 0 or 1, and the top child's top must be at least getY minus getTop, which is the
     * list's Y translation (0 when the list is not translated).
     */
    public static boolean isFirstItemVisible(AdapterView<? extends Adapter> listView) {
        final Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            final int firstVisiblePosition = listView.getFirstVisiblePosition();

            if (firstVisiblePosition <= 1) {
                final View firstVisibleChild = listView.getChildAt(0);
                if (firstVisibleChild != null) {
                    Log.w("test", " fTop = " + firstVisibleChild.getTop() + " aTop = " + listView.getTop() + "ay = " + listView.getY());
                    return firstVisibleChild.getTop() >= (listView.getY() - listView.getTop());
                }
            }
        }
        return false;
    }

    /**
     * The last visible position must fall within the final two items; for a count of 10 that means
     * position 8 or 9. The child index is found by subtracting the first visible position, and
     * that child's bottom must not exceed the list's getBottom.
     */
    public static boolean isLastItemVisible(AdapterView<? extends Adapter> listView) {
        final Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) {
            return true;
        }
        final int lastItemPosition = listView.getCount();
        final int lastVisiblePosition = listView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition - 2) {
            final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
            final View lastVisibleChild = listView.getChildAt(childIndex);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getBottom() <= listView.getBottom();
            }
        }
        return false;
    }

}
