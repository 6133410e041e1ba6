package com.alibaba.lite.dialog.lightoff.widget.photo;

import android.graphics.RectF;

/**
 * Receives the displayed Drawable's new bounds whenever its display Matrix changes, such as on
 * zoom.
 */
public interface OnMatrixChangedListener {

    /**
     * 矩阵改变时用
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, or the user has zoomed.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);
}
