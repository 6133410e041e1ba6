package com.alibaba.lite.dialog.lightoff.widget.photo;

/**
 * Receives focal-point movement deltas while the view is dragged.
 */
public interface OnViewDragListener {

    /**
     * 当view拖动时回调
     * @param dx The change of the coordinates in the focal point's x.
     * @param dy The change of the coordinates in the focal point's y.
     */
    void onDrag(float dx, float dy);
}
