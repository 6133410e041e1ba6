// Stand-in for the AliVFS SDK: one cache per module name, kept for the process.
package com.taobao.alivfssdk.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AVFSCacheManager {
    private static final AVFSCacheManager sInstance = new AVFSCacheManager();
    private final Map<String, AVFSCache> caches = new ConcurrentHashMap<>();

    public static AVFSCacheManager getInstance() {
        return sInstance;
    }

    public AVFSCache cacheForModule(String moduleName) {
        if (moduleName == null) return null;
        AVFSCache c = caches.get(moduleName);
        if (c == null) {
            c = new AVFSCache(moduleName);
            AVFSCache prev = caches.putIfAbsent(moduleName, c);
            if (prev != null) c = prev;
        }
        return c;
    }

    public void removeCacheForModule(String moduleName) {
        if (moduleName == null) return;
        AVFSCache c = caches.remove(moduleName);
        if (c != null) c.getFileCache().removeAllObject();
    }
}
