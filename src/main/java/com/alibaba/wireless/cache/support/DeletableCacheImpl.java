package com.alibaba.wireless.cache.support;

import com.alibaba.wireless.cache.DeletableCache;
import com.alibaba.wireless.cache.next.NextCache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The default deletable cache: entries live in the NextCache named "deletableCache"; the keys put
 * through this instance are tracked so that {@link #getCacheSize} can add up their stored lengths.
 */
public class DeletableCacheImpl implements DeletableCache {

    private final NextCache mNextCache = new NextCache("deletableCache");
    private final Set<String> mKeys = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public boolean putCache(String key, Object value) {
        boolean ok = mNextCache.put(key, value);
        if (ok) {
            mKeys.add(key);
        }
        return ok;
    }

    @Override
    public Object getCache(String key) {
        return mNextCache.getAsObject(key);
    }

    @Override
    public boolean removeCache(String key) {
        mKeys.remove(key);
        return mNextCache.remove(key);
    }

    @Override
    public long getCacheSize() {
        long result = 0;
        synchronized (mKeys) {
            for (String key : mKeys) {
                long length = mNextCache.getLength(key);
                if (length > 0) {
                    result += length;
                }
            }
        }
        return result;
    }

    @Override
    public boolean clean() {
        mKeys.clear();
        mNextCache.clearMemory();
        mNextCache.clear();
        return true;
    }
}
