package com.alibaba.wireless.image;

import android.graphics.drawable.Drawable;

/** Told when an image view has set its final image, to update the background behind it. */
public interface ImageLoadedListener {
    void updateParentBackground(Drawable drawable);
}
