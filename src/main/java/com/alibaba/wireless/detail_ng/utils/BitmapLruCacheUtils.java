/*
 * Holds one process-wide LRU memory cache of Bitmaps keyed by URL, sized to an eighth of the
 * maximum heap. The eagerly created singleton builds the cache in its constructor; callers add
 * through addBitmapToMemoryCache and read through getBitmapFromMemoryCache, which the add path
 * also uses to skip URLs already cached.
 */
package com.alibaba.wireless.detail_ng.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.collection.LruCache;

public class BitmapLruCacheUtils {
    private static final String TAG = "BitmapCacheUtils";

    private static BitmapLruCacheUtils instance = new BitmapLruCacheUtils();

    private BitmapLruCacheUtils() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Budget is in bytes, matching sizeOf: a 256 MB heap limit gives 32 MB of bitmaps before
        // the least recently used ones are evicted.
        int cacheSize = maxMemory / 8;
        cache = new BitmapLruCache(cacheSize);
    }

    public static BitmapLruCacheUtils getInstance() {
        return instance;
    }

    //图片缓存LruCache
    private BitmapLruCache cache = null;

    /**
     * 作用：自定义LruCache类
     */
    private class BitmapLruCache extends LruCache<String, Bitmap> {

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bytes per row times row count charges each entry its pixel memory against the byte
            // budget.
            return value.getRowBytes() * value.getHeight();
        }
    }


    /**
     * 作用：向缓存中加入Bitmap
     *
     * @param url    网络路径地址，用于与Bitmap对应
     * @param bitmap 图片的Bitmap
     */
    public void addBitmapToMemoryCache(String url, Bitmap bitmap) {
        // An existing entry for the url is never replaced.
        if (cache != null && getBitmapFromMemoryCache(url) == null && !TextUtils.isEmpty(url) && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    /**
     * 作用：从缓存中取得Bitmap
     *
     * @param url 网络路径地址
     * @return Bitmap
     */
    public Bitmap getBitmapFromMemoryCache(String url) {
        if (url == null || cache == null) {
            return null;
        }
        return cache.get(url);
    }

}
