package com.alibaba.lite.dialog.lightoff.widget.photo;

import android.view.View;

/**
 * Tap callback for the whole view; x and y are view-relative pixels, not Drawable fractions.
 */
public interface OnViewTapListener {

    /**
     * 单击事件
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the actual view and not on the background.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the left of the View.
     * @param y    - where the user tapped from the top of the View.
     */
    void onViewTap(View view, float x, float y);
}
