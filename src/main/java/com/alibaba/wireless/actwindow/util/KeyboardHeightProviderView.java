/*
 * Detects the soft keyboard with an invisible popup window laid over the activity. The popup's
 * content resizes when the keyboard opens, and its ResizeFrameLayout reports shown and hidden
 * heights. A visibility flag turns those reports into one callback per transition to the
 * HeightListener, tagged KEYBOARD_STATE_SHOW or KEYBOARD_STATE_DISMISS. Callers chain
 * setHeightListener and init with a parent view, then call release when done.
 */
package com.alibaba.wireless.actwindow.util;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alibaba.wireless.actwindow.view.ResizeFrameLayout;

public class KeyboardHeightProviderView extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final int KEYBOARD_STATE_DISMISS = 0x00000000;
    public static final int KEYBOARD_STATE_SHOW = 0x00000001;
    private int heightMax;

    private Activity mActivity;
    private ResizeFrameLayout resizeFrameLayout;
    private HeightListener listener;
    private boolean bKeyboardVisible = false;

    public interface HeightListener {

        void onHeightChanged(int height, int keyboardStatus);

    }

    public KeyboardHeightProviderView(Activity activity) {
        super(activity);
        this.mActivity = activity;

        resizeFrameLayout = new ResizeFrameLayout(activity);
        setContentView(resizeFrameLayout);

        setBackgroundDrawable(new ColorDrawable(0));

        // Zero width with full height and a transparent background keeps the popup invisible while
        // its height still spans the screen.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Resize mode plus needing the input method makes the popup's window shrink by the
        // keyboard's height when it opens, and that shrinking is what the layout reports.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setInputMethodMode(INPUT_METHOD_NEEDED);

        resizeFrameLayout.setKeyboardListener(new ResizeFrameLayout.KeyboardListener(){
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (listener == null) return;

                // The flag suppresses repeats, so several shown reports while the keyboard is open
                // produce one SHOW callback; reports that arrive with no listener leave the flag
                // unchanged.
                if (!bKeyboardVisible) {
                    bKeyboardVisible = true;
                    listener.onHeightChanged(keyboardHeight, KEYBOARD_STATE_SHOW);
                }


            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                if (listener == null) return;
                if (bKeyboardVisible) {
                    bKeyboardVisible = false;
                    listener.onHeightChanged(keyboardHeight, KEYBOARD_STATE_DISMISS);
                }

            }
        });

    }

    public KeyboardHeightProviderView init(final View parentView) {
        if (!isShowing()) {
            // Showing is posted to the decor view's queue because a popup needs the parent's
            // window token, which exists only once the view is attached; a popup that is already
            // showing is left alone.
            mActivity.getWindow().getDecorView().post(new Runnable() {
                public void run() {
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                }
            });
        }
        return this;

    }

    public KeyboardHeightProviderView setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {

        Rect rect = new Rect();

        if (rect.bottom > heightMax) {
            heightMax = rect.bottom;
        }

        int keyboardHeight = heightMax - rect.bottom;

        if (listener == null) return;

        // A 200 pixel threshold separates the states. Above it, with the keyboard marked hidden,
        // SHOW is sent; below it, with the keyboard marked visible, DISMISS is sent; exactly 200
        // changes nothing. heightMax keeps the tallest bottom seen, so heightMax 2000 and bottom
        // 1200 give a height of 800.
        if (keyboardHeight > 200 && !bKeyboardVisible) {
            bKeyboardVisible = true;
            listener.onHeightChanged(keyboardHeight, KEYBOARD_STATE_SHOW);
        }
        if (keyboardHeight < 200 && bKeyboardVisible) {
            bKeyboardVisible = false;
            listener.onHeightChanged(keyboardHeight, KEYBOARD_STATE_DISMISS);
        }

    }

    /**
     * Detaches the keyboard listener, closes the popup and drops the activity and listener; init
     * must not be called afterwards because the activity reference is gone.
     */
    public void release(){
        resizeFrameLayout.setKeyboardListener(null);
        dismiss();
        mActivity = null;
        listener = null;

    }
}
