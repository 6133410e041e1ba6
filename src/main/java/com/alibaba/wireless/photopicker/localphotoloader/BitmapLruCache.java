/*
 * An LRU bitmap cache whose capacity is counted in bytes, because sizeOf reports each bitmap's
 * byte count; the maxSize passed in must therefore be a byte budget.
 */
package com.alibaba.wireless.photopicker.localphotoloader;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> implements BitmapCache {


    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return (int) getBitmapsize(bitmap);
    }

    @Override
    public void clear() {
        // A target of -1 is below any possible size, so trimming evicts every entry.
        trimToSize(-1);
    }

    @Override
    public boolean containsKey(String key) {
        // This goes through get, so a check counts as a cache hit and refreshes the entry's
        // recency.
        return get(key) != null;
    }

    public long getBitmapsize(Bitmap value) {
        return value.getByteCount();
    }
}
