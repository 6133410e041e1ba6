package com.alibaba.lite.dialog.lightoff.widget.photo;

import android.widget.ImageView;

/**
 * Tap callback only for taps on the photo itself; x and y are fractions of the Drawable size, not
 * view pixels.
 */
public interface OnPhotoTapListener {

    /**
     * 当拍击是相片内部时回调，并且返回对于图像的位置
     * A callback to receive where the user taps on a photo. You will only receive a callback if
     * the user taps on the actual photo, tapping on 'whitespace' will be ignored.
     *
     * @param view - View the user tapped.
     * @param x    - where the user tapped from the of the Drawable, as percentage of the
     *             Drawable width.
     * @param y    - where the user tapped from the top of the Drawable, as percentage of the
     *             Drawable height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
