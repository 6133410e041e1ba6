/*
 * Synchronized wrapper over the shared FileCache singleton, keyed by video URL. The constructor
 * initialises FileCache with the application context. If the context is null, fileCache stays
 * null: every method then does nothing, and get returns null.
 */
package com.alibaba.wireless.util;

import android.content.Context;

public class VideoFileCache {
    private FileCache fileCache;

    public VideoFileCache(Context context) {
        if (context != null) {
            FileCache.instance().init(context.getApplicationContext());
            fileCache = FileCache.instance();
        }
    }

    public synchronized byte[] get(String url) {
        if (url == null) {
            return null;
        }
        if (fileCache == null) {
            return null;
        }
        return fileCache.read(url);
    }
    public synchronized void put(String url) {
        if (fileCache != null) {
            fileCache.writeVideo(url);
        }
    }

    public synchronized void remove(String url) {
        if (fileCache != null) {
            fileCache.remove(url);
        }
    }

    public synchronized void clear() {
        if (fileCache != null) {
            fileCache.clear();
        }
    }

}
