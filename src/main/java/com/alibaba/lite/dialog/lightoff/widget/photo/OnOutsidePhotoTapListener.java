package com.alibaba.lite.dialog.lightoff.widget.photo;

import android.widget.ImageView;

/**
 * 单击事件
 * A callback to be invoked when the ImageView is tapped with a single
 * tap outside the photo.
 *
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive when the user taps on a ImageView outside the photo.
     *
     * @param view - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView view);
}
