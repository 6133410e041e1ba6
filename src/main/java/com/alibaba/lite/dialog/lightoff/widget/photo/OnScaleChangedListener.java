package com.alibaba.lite.dialog.lightoff.widget.photo;

/**
 * Receives each relative scale change together with its focal point.
 */
public interface OnScaleChangedListener {

    /**
     * 当缩放时调用
     * Callback for when the scale changes
     *
     * @param scaleFactor the scaleFactor
     * @param focusX      focal x
     * @param focusY      focal y
     */
    void onScaleChange(float scaleFactor, float focusX,
                       float focusY);
}
