package com.alibaba.wireless.photopicker.localphotoloader;

import android.graphics.Bitmap;

/**
 * Memory cache of decoded local photos, keyed by {@link Request#mStableKey}.
 */
public interface BitmapCache {
    Bitmap put(String key, Bitmap bitmap);

    Bitmap get(String key);

    boolean containsKey(String key);

    void clear();
}
