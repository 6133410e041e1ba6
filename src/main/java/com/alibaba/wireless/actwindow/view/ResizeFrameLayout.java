package com.alibaba.wireless.actwindow.view;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

/**
 * A full-size layout that watches its own height: when it shrinks by more than a quarter of the
 * screen, the soft keyboard is taken as shown with that height; when it grows back, as hidden.
 */
public class ResizeFrameLayout extends FrameLayout {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private KeyboardListener mKeyboardListener;
    private int mMaxHeight;

    public ResizeFrameLayout(Context context) {
        super(context);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mKeyboardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > mMaxHeight) {
            mMaxHeight = h;
        }
        if (mKeyboardListener == null || mMaxHeight == 0) {
            return;
        }
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int keyboardHeight = mMaxHeight - h;
        if (keyboardHeight > screenHeight / 4) {
            mKeyboardListener.onKeyboardShown(keyboardHeight);
        } else {
            mKeyboardListener.onKeyboardHidden(keyboardHeight);
        }
    }

    /** The visible height of the window, as the keyboard leaves it. */
    public int getVisibleHeight() {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }
}
