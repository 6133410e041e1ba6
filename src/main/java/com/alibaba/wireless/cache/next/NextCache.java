/*
 * Wraps one AliVFS module cache, named with the next_ prefix, behind get, put and remove calls
 * that tolerate a missing module. Every public operation goes through cache(), which lazily
 * fetches the module, sets a 10 MB size limit and a 5 MB memory limit, and keeps the module's file
 * cache. If the module is unavailable, each operation returns false, null or -1 without touching
 * storage. clear() drops the module and the reference, so the next call rebuilds it.
 */
package com.alibaba.wireless.cache.next;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class NextCache {
    private static final long MAX_SIZE = 10 * 1024 * 1024; // 10 MB
    private static final long MEM_MAX_SIZE = 5 * 1024 * 1024; // 5 MB(内存)
    public static final String ALIVFS_IMAGE_PREFIX = "next_";

    private final String mName;

    private IAVFSCache mCache;

    /**
     * For example, the name persistedCache gives the module name next_persistedCache.
     */
    public NextCache(final String name) {
        mName = ALIVFS_IMAGE_PREFIX + name;
    }

    /**
     * Synchronized so only one thread fetches and configures the module. On success the file cache
     * is kept; otherwise mCache stays null and the next call tries again.
     */
    private synchronized boolean init() {
        if (null == mCache) {
            AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule(mName);
            if (null != cache) {
                AVFSCacheConfig config = AVFSCacheConfig.newDefaultConfig();
                config.limitSize = MAX_SIZE;
                config.fileMemMaxSize = MEM_MAX_SIZE;
                cache.moduleConfig(config);
                mCache = cache.getFileCache();
            }
        }
        return null != mCache;
    }

    private synchronized IAVFSCache cache() {
        return init() ? mCache : null;
    }

    public synchronized void clear() {
        AVFSCacheManager.getInstance().removeCacheForModule(mName);
        // Resetting the reference makes the next operation fetch and reconfigure a fresh module
        // rather than use the removed one.
        mCache = null;
    }
    
    public void clearMemory() {
        final IAVFSCache cache = cache();
        if (null != cache) {
            cache.clearMemCache();
        }
    }

    public boolean remove(final String key) {
        final IAVFSCache cache = cache();
        return null != cache && cache.removeObjectForKey(key);
    }

    public long getLength(final String key) {
        final IAVFSCache cache = cache();
        if (null != cache) {
            final long length = cache.lengthForKey(key);
            // A missing key and a zero-byte entry both report -1, so callers can treat any
            // positive value as a real size.
            if (length > 0) {
                return length;
            }
        }
        return -1;
    }

    public <T> T getAsObject(final String key) {
        final IAVFSCache cache = cache();
        return null != cache ? cache.<T>objectForKey(key) : null;
    }

    public InputStream getAsStream(final String key) {
        final IAVFSCache cache = cache();
        // The length check stops absent or empty entries from producing a stream.
        return null != cache && cache.lengthForKey(key) > 0 ? cache.inputStreamForKey(key) : null;
    }

    public <T> boolean put(final String key, final T object) {
        final IAVFSCache cache = cache();
        return null != cache && object != null && cache.setObjectForKey(key, object);
    }

    public boolean put(final String key, final InputStream is) {
        final IAVFSCache cache = cache();
        return null != cache && is != null && cache.setStreamForKey(key, is);
    }

    public boolean put(final String key, final byte[] bytes, final int offset, final int count) {
        InputStream is = null;
        // A null array or a count of zero or less leaves the stream null, so the delegated put
        // returns false without writing.
        if (bytes != null && count > 0) {
            is = new ByteArrayInputStream(bytes, offset, count);
        }
        return put(key, is);
    }

    @Override
    public String toString() {
        return "NextCache(" + Integer.toHexString(hashCode()) + ", name@" + mName + ")";
    }
}
