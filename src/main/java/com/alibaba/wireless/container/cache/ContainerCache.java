/*
 * Wraps an AVFS file cache for one module, whose name is the given name with "container_" in
 * front, and offers sync and async get, put and remove for objects, streams and byte ranges. Each
 * operation first calls the synchronized lazy init, which creates and configures the module cache
 * on first use. If AVFS returns no cache, reads give null or -1, writes and removes do nothing or
 * return false, and async reads call back with null. After clear, the next call rebuilds the
 * cache. Most sync gets and puts report module, key and thread name to MonitorAvfsManager.
 */
package com.alibaba.wireless.container.cache;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.util.MonitorAvfsManager;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * container cache
 */
public class ContainerCache {

    /**
     * Null until init succeeds and set back to null by clear, so every method goes through init
     * before touching it.
     */
    private IAVFSCache mCache;
    private final String mName;

    public ContainerCache(String name) {
        this.mName = ALIVFS_IMAGE_PREFIX + name;
    }

    /**
     * The disk limit is 10 MiB (10,485,760 bytes), and the in-memory file limit is 5 MiB; both are
     * applied to the module config.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    private static final long MEM_MAX_SIZE = 5 * 1024 * 1024;


    /**
     * Synchronized so that concurrent first calls build the cache only once. When profiling is
     * enabled, the file cache is wrapped in MonitorContainerCache. Returns whether a cache is
     * available.
     */
    private synchronized boolean init() {
        if (mCache == null) {
            AVFSCache cache = AVFSCacheManager.getInstance().cacheForModule(mName);
            if (cache != null) {
                AVFSCacheConfig config = AVFSCacheConfig.newDefaultConfig();
                config.limitSize = MAX_SIZE;
                config.fileMemMaxSize = MEM_MAX_SIZE;
                cache.moduleConfig(config);
                if (Global.isProfEnable()) {
                    mCache = new MonitorContainerCache(cache.getFileCache(), mName);
                } else {
                    mCache = cache.getFileCache();
                }
            }
        }

        return mCache != null;
    }

    /**
     * Removes the whole module from AVFS and nulls mCache under the same lock, so the next call to
     * any method recreates the cache through init.
     */
    public synchronized void clear() {
        AVFSCacheManager.getInstance().removeCacheForModule(mName);
        mCache = null;
    }

    public void clearMemory() {
        if (init()) {
            mCache.clearMemCache();
        }
    }

    public boolean remove(String key) {
        return init() && mCache.removeObjectForKey(key);
    }

    /**
     * Removal without a caller callback: the given callback ignores the outcome.
     */
    public void removeAsync(String key) {
        if (!init()) {
            return;
        }
        mCache.removeObjectForKey(key, new IAVFSCache.OnObjectRemoveCallback() {
            @Override
            public void onObjectRemoveCallback(String s, boolean b) {
            }
        });
    }

    public void removeAsync(String key, IAVFSCache.OnObjectRemoveCallback callback) {
        if (!init()) {
            return;
        }
        mCache.removeObjectForKey(key, callback);
    }

    public long getLength(String key) {
        if (init()) {
            long len = mCache.lengthForKey(key);
            // A length of zero or less, or an unavailable cache, is reported as -1, so callers
            // cannot tell an empty entry from a missing one.
            if (len > 0) {
                return len;
            }
        }

        return -1L;
    }

    public boolean containObjectForKey(String key) {
        if (init()) {
            return mCache.containObjectForKey(key);
        }

        return false;
    }

    public <T> T getAsObject(String key) {
        T value = null;
        if (init()) {
            // Unchecked cast: a stored value of another type fails at the caller's assignment, not
            // here.
            value = (T) mCache.objectForKey(key);
        }
        //添加记录调用
        MonitorAvfsManager.getInstance().record(mName, key, Thread.currentThread().getName());
        return value;
    }

    public <T> void getAsObjectAsync(String key, IAVFSCache.OnObjectGetCallback<T> callback) {
        if (!init()) {
            callback.onObjectGetCallback(key, null);
        } else {
            mCache.objectForKey(key, null, callback);
        }
    }

    public InputStream getAsStream(String key) {
        InputStream is = null;
        if (init()) {
            // The stream is opened only when the entry has a positive length; an empty or missing
            // entry returns null.
            if (mCache.lengthForKey(key) > 0) {
                is = mCache.inputStreamForKey(key);
            }
        }
        MonitorAvfsManager.getInstance().record(mName, key, Thread.currentThread().getName());
        return is;
    }

    public void getAsStreamAsync(String key, IAVFSCache.OnStreamGetCallback callback) {
        if (!init()) {
            callback.onStreamGetCallback(key, null);
            return;
        }

        // As in getAsStream, the callback gets null for an empty or missing entry instead of an
        // opened stream.
        if (mCache.lengthForKey(key) > 0) {
            mCache.inputStreamForKey(key, callback);
        } else {
            callback.onStreamGetCallback(key, null);
        }
    }

    public <T> boolean put(String key, T value) {
        MonitorAvfsManager.getInstance().record(mName, key, Thread.currentThread().getName());

        // The write is recorded before the checks, so null values and failed inits are logged too;
        // a null value returns false without writing.
        return init() && value != null && mCache.setObjectForKey(key, value);
    }

    public <T> void putAsync(String key, T value, IAVFSCache.OnObjectSetCallback callback) {
        if (init() && value != null) {
            mCache.setObjectForKey(key, value, callback);
        }
    }

    public <T> void putAsync(String key, T value) {
        if (init() && value != null) {
            mCache.setObjectForKey(key, value, new IAVFSCache.OnObjectSetCallback() {
                @Override
                public void onObjectSetCallback(String s, boolean b) {
                }
            });
        }
    }

    public boolean put(String key, InputStream value) {
        boolean result = false;
        if (init() && value != null) {
            // Unlike the object put, only writes that pass the checks are recorded here.
            MonitorAvfsManager.getInstance().record(mName, key, Thread.currentThread().getName());

            result = mCache.setStreamForKey(key, value);
        }
        return result;
    }

    public void putAsync(String key, InputStream value, IAVFSCache.OnStreamSetCallback callback) {
        if (init() && value != null) {
            mCache.setStreamForKey(key, value, callback);
        }
    }

    public void putAsync(String key, InputStream value) {
        if (init() && value != null) {
            mCache.setStreamForKey(key, value, new IAVFSCache.OnStreamSetCallback() {
                @Override
                public void onStreamSetCallback(String s, boolean b) {
                }
            });
        }
    }

    public boolean put(String key, byte[] value, int offset, int length) {
        InputStream is = null;
        // A null array or a length of zero or less gives a null stream, which put rejects, so
        // put(key, bytes, 0, 0) returns false. Offset and length pick the slice: offset 4 with
        // length 10 stores bytes 4 through 13.
        if (value != null && length > 0) {
            is = new ByteArrayInputStream(value, offset, length);
        }

        return put(key, is);
    }

    public void putAsync(String key, byte[] value, int offset, int length, IAVFSCache.OnStreamSetCallback callback) {
        InputStream is = null;
        if (value != null && length > 0) {
            is = new ByteArrayInputStream(value, offset, length);
        }

        putAsync(key, is, callback);
    }

    public void putAsync(String key, byte[] value, int offset, int length) {
        InputStream is = null;
        if (value != null && length > 0) {
            is = new ByteArrayInputStream(value, offset, length);
        }

        putAsync(key, is);
    }


    @Override
    public String toString() {
        return "ContainerCache(" + Integer.toHexString(hashCode()) + ", name@" + mName + ")";
    }

    private static final String ALIVFS_IMAGE_PREFIX = "container_";
}
