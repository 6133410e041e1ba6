package com.alibaba.lite.dialog.lightoff.widget.photo;

import android.view.MotionEvent;

/**
 * Fling hook that sees the raw motion events; returning true marks the fling as consumed.
 */
public interface OnSingleFlingListener {

    /**
     * @param e1        The first down motion event that started the fling.
     * @param e2        The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second along the x-axis.
     * @param velocityY The velocity of this fling measured in pixels per second along the y-axis.
     * @return true if the event is consumed, false otherwise
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
