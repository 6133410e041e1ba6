// Stand-in for the AliMUISE SDK: in-memory cache of page bundles by url.
package com.taobao.android.alimuise.page;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MUSPageCache {
    private static final MUSPageCache sInstance = new MUSPageCache();
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    public static MUSPageCache getInstance() {
        return sInstance;
    }

    public void putCache(String url, byte[] data) {
        if (url != null && data != null) cache.put(url, data);
    }

    public byte[] getCache(String url) {
        return url != null ? cache.get(url) : null;
    }

    public void removeCache(String url) {
        if (url != null) cache.remove(url);
    }
}
