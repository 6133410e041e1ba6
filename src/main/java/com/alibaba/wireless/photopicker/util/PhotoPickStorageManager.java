/*
 * Holds one process-wide, eagerly created singleton that keeps picked URL lists and loose
 * temporary objects in two maps keyed by string, plus the shared "original image" flag. Every
 * accessor synchronizes on the instance, so any thread can read and write it. The broadcast
 * helpers read this flag into each add Intent and reset it after a list is sent.
 */
package com.alibaba.wireless.photopicker.util;

import java.util.HashMap;
import java.util.List;

public class PhotoPickStorageManager {

    private static PhotoPickStorageManager INSTANCE = new PhotoPickStorageManager();

    private PhotoPickStorageManager() {
        mData = new HashMap<String, List<String>>();
        mTempData = new HashMap<String, Object>();
    }

    public synchronized static PhotoPickStorageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lists of picked URLs keyed by the caller's chosen name; a second put under the same key
     * replaces the earlier list.
     */
    private HashMap<String, List<String>> mData;

    private HashMap<String, Object> mTempData;

    /**
     * 相册是否选择原图
     */
    private boolean mIsOriginal = false;

    public synchronized void setData(String activityclassname, List<String> data) {
        mData.put(activityclassname, data);
    }

    public synchronized List<String> getData(String key) {
        return mData.get(key);
    }

    public synchronized void setTempData(String keyName, Object mTempData) {
        this.mTempData.put(keyName, mTempData);
    }

    public synchronized Object getTempData(String keyName) {
        return mTempData.get(keyName);
    }

    /**
     * Removes the key from both maps, while clearAllData empties only the URL lists and keeps the
     * temporary objects.
     */
    public synchronized void clearData(String key) {
        if (mData == null) {
            return;
        }
        mData.remove(key);

        if (mTempData == null) {
            return;
        }
        mTempData.remove(key);
    }

    public synchronized void clearAllData() {
        if (mData == null) {
            return;
        }
        mData.clear();
    }

    public synchronized boolean getIsOriginal() {
        return mIsOriginal;
    }

    public synchronized void setIsOriginal(boolean isOriginal) {
        this.mIsOriginal = isOriginal;
    }
}
