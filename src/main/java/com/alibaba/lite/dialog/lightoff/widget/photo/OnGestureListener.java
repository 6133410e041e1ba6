package com.alibaba.lite.dialog.lightoff.widget.photo;

/**
 * 缩放拖动接口
 * Interface definition for a callback to be invoked when a
 * {@link GestureDetector} detects a scale, scroll or fling gesture.
 *
 */
interface OnGestureListener {

    /**
     * 缩放
     *  Callback when the user is performing a scaling gesture.
     *
     * @param scaleFactor The relative scale factor from the previous scale event.
     * @param focusX Focal point x coordinate.
     * @param focusY Focal point y coordinate.
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 拖动
     * Callback when the user is scrolling/dragging.
     *
     * @param dx The difference in the x coordinate from the previous scroll event.
     * That is, how much the event has moved along the x axis since the
     * last time an {@link #onDrag(float, float, float, float)} event was
     * triggered.
     * @param dy The difference in the y coordinate from the previous scroll event.
     * That is, how much the event has moved along the y axis since the
     * last time an {@link #onDrag(float, float, float, float)} event was
     * triggered.
     * @param x Current x coordinate.
     * @param y Current y coordinate.
     */
    void onDrag(float dx, float dy, float x, float y);

    /**
     * 缩放动画结束
     * Callback when the user is performing a scaling gesture.
     *
     * @param scaleFactor The relative scale factor from the previous scale event.
     */
    void onScaleEnd(float scaleFactor);

    /**
     * 快速滑动
     * Callback when the user is fling.
     *
     * @param velocityX The velocity of this fling measured in pixels per
     * second along the x-axis.
     * @param velocityY The velocity of this fling measured in pixels per
     * second along the y-axis.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

}
