package com.alibaba.wireless.detail_ng.lightoff.widget.photo;

import android.graphics.RectF;

/** Told the displayed drawable's bounds whenever the zoom/pan matrix of an ODPhotoView changes. */
public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
