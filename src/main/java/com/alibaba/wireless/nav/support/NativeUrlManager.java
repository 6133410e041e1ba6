/*
 * Holds the process-wide list of native URL mappings that BaseNativeTrigger writes through
 * setUrlMaps and reads through getUrlMap. Every method touching the list locks on the list itself,
 * and getUrlMaps returns a copy so callers can iterate without holding that lock.
 */
package com.alibaba.wireless.nav.support;

import com.alibaba.wireless.nav.pojo.UrlMap;
import com.alibaba.wireless.nav.util.NTool;

import java.util.ArrayList;
import java.util.List;

public class NativeUrlManager {

    private static NativeUrlManager sInstance;
    private final List<UrlMap> mNativeMapList = new ArrayList<>();

    private NativeUrlManager() {
    }

    /**
     * Created lazily on first call; the method lock keeps two threads from creating separate
     * instances.
     */
    public static synchronized NativeUrlManager getInstance() {
        if (sInstance == null) {
            sInstance = new NativeUrlManager();
        }
        return sInstance;
    }

    protected void setUrlMaps(List<UrlMap> list) {
        synchronized (mNativeMapList) {
            mNativeMapList.clear();
            mNativeMapList.addAll(list);
        }
    }

    /**
     * Returns the first mapping in list order whose source NTool.compareUrlWithOutSchema accepts
     * for key, or null.
     */
    public UrlMap getUrlMap(String key) {
        synchronized (mNativeMapList) {
            for (UrlMap urlMap : mNativeMapList) {
                if (NTool.compareUrlWithOutSchema(key, urlMap.getSource())) {
                    return urlMap;
                }
            }
        }
        return null;
    }

    public List<UrlMap> getUrlMaps() {
        synchronized (mNativeMapList) {
            return new ArrayList<>(mNativeMapList);
        }
    }

    public boolean isNativeUrl(String key) {
        return getUrlMap(key) != null;
    }

}
