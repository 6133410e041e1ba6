/*
 * Keeps one process-wide map from a page ID to its JSON performance record. The instance is
 * created lazily with double-checked locking on a volatile field. Every accessor treats a null
 * page ID as absent, and put ignores a null ID or a null record, because ConcurrentHashMap rejects
 * null keys and values.
 */
package com.alibaba.wireless.performance.data;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

public class H5PerformanceData {
    private final ConcurrentHashMap<String, JSONObject> mPerfMap = new ConcurrentHashMap<>();
    private volatile static H5PerformanceData instance;

    private H5PerformanceData() {

    }

    public static H5PerformanceData getInstance() {
        // The lock is taken only while no instance exists yet. The second check inside it stops
        // two racing threads from each creating one.
        if (null == instance) {
            synchronized (H5PerformanceData.class) {
                if (null == instance) {
                    instance = new H5PerformanceData();
                }
            }
        }
        return instance;
    }

    public void put(String pageID, JSONObject performance) {
        if (null == pageID || null == performance) {
            return;
        }
        mPerfMap.put(pageID, performance);
    }

    public JSONObject get(String pageID) {
        if (pageID == null) {
            return null;
        }
        return mPerfMap.get(pageID);
    }

    public boolean containsKey(String pageID) {
        if (pageID == null) {
            return false;
        }
        return mPerfMap.containsKey(pageID);
    }

    public void remove(String pageID) {
        if (pageID != null) {
            mPerfMap.remove(pageID);
        }
    }
}
