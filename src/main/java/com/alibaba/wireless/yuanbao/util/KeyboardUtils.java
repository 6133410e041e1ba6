/*
 * Reports soft keyboard height changes for an activity through one global layout listener on its
 * decor view. Registering first removes any earlier listener for that activity. Each layout pass
 * measures the root view height minus the visible frame bottom and reports only changes. A static
 * weak map keeps each listener so that unregistering can detach it.
 */
package com.alibaba.wireless.yuanbao.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.WeakHashMap;

/**
 * Tells an activity the height of the soft keyboard (0 when hidden), computed from the visible
 * window frame whenever the layout changes. One listener per activity.
 */
public final class KeyboardUtils {

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    /**
     * Weak keys let a destroyed activity's entry drop out even if it is never unregistered.
     */
    private static final WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener> sListeners = new WeakHashMap<>();

    private KeyboardUtils() {
    }

    public static void registerKeyboardHeightListener(Activity activity, final OnKeyboardHeightListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        unregisterKeyboardHeightListener(activity);
        final View decor = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so that the first layout pass always reports, even a height of 0.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decor.getWindowVisibleDisplayFrame(frame);
                int height = decor.getRootView().getHeight() - frame.bottom;
                // Small differences are the navigation bar, not a keyboard.
                if (height < decor.getRootView().getHeight() / 6) {
                    // With a root height of 2400 the limit is 400: a bottom of 2280 gives 120,
                    // reported as 0, while a bottom of 1500 gives 900.
                    height = 0;
                }
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyboardHeightChanged(height);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        sListeners.put(activity, layoutListener);
    }

    public static void unregisterKeyboardHeightListener(Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing the entry also stops a later unregister from detaching the same listener twice.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = sListeners.remove(activity);
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
