/*
 * Keeps one in-memory LRU cache of bitmaps for the whole process, keyed by strings such as image
 * URLs. Its budget is an eighth of the VM's maximum heap, and each entry is measured in bytes.
 */
package com.alibaba.lite.search.dx.uikit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

public class BitmapLruCacheUtils {
    private static final String TAG = "BitmapCacheUtils";
    private static BitmapLruCacheUtils instance = new BitmapLruCacheUtils();
    private BitmapLruCache cache = null;

    // 构造方法
    private BitmapLruCacheUtils() {
        // The budget is in bytes because sizeOf returns byte counts. For example, a 256 MB maximum
        // heap gives a 32 MB budget.
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        cache = new BitmapLruCache(maxMemory);
    }

    /**
     *  单例模式，保证线程安全
     */
    public static BitmapLruCacheUtils getInstance() {
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Stores only a non-empty key with a non-null bitmap that is not yet cached, so an
        // existing entry is never replaced.
        if (cache != null && getBitmapFromMemoryCache(key) == null && !TextUtils.isEmpty(key) && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        Bitmap bitmap = null;

        if (key != null && cache != null) {
            bitmap = cache.get(key);
        }
        return bitmap;
    }

    private class BitmapLruCache extends LruCache<String, Bitmap> {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // An entry costs its row stride times its height. For example, a 100x50 ARGB_8888
            // bitmap costs 400 * 50 = 20000 bytes.
            return value.getRowBytes() * value.getHeight();
        }
    }
}
