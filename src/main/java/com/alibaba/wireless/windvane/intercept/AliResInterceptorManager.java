/*
 * Holds the resource interceptors in a lazily created singleton keyed by getKey, with the font
 * interceptor added on creation. Registering an existing key replaces the interceptor but keeps
 * its original place in the iteration order.
 */
package com.alibaba.wireless.windvane.intercept;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AliResInterceptorManager {
    private static AliResInterceptorManager sInstance;
    private final Map<String, IResourceInterceptor> mInterceptors;

    public static AliResInterceptorManager getInstance() {
        if (sInstance == null) {
            sInstance = new AliResInterceptorManager();
        }
        return sInstance;
    }

    private AliResInterceptorManager() {
        mInterceptors = new LinkedHashMap<>();
        register(new FontResourceInterceptor());
    }

    public void register(IResourceInterceptor interceptor) {
        mInterceptors.put(interceptor.getKey(), interceptor);
    }

    public void unregister(String key) {
        mInterceptors.remove(key);
    }

    /**
     * Returns the map's live values view in registration order, so later register or unregister
     * calls show through it.
     */
    public Collection<IResourceInterceptor> getInterceptors() {
        return mInterceptors.values();
    }
}
