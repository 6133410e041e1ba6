/*
 * Holds the URL-loading interceptors in a lazily created singleton keyed by getKey, with the
 * special-scheme interceptor added on creation. Iteration follows registration order, and
 * re-registering a key swaps the interceptor in place.
 */
package com.alibaba.wireless.windvane.intercept;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL拦截器注册.
 */
public class AliUrlInterceptorManager {
    private static AliUrlInterceptorManager sInstance;
    private final Map<String, IUrlLoadingInterceptor> mInterceptors;

    public static AliUrlInterceptorManager getInstance() {
        if (sInstance == null) {
            sInstance = new AliUrlInterceptorManager();
        }
        return sInstance;
    }

    private AliUrlInterceptorManager() {
        mInterceptors = new LinkedHashMap<>();
        register(new SpecSchemeUrlInterceptor());
    }

    public void register(IUrlLoadingInterceptor interceptor) {
        mInterceptors.put(interceptor.getKey(), interceptor);
    }

    public void unregister(String key) {
        mInterceptors.remove(key);
    }

    /**
     * Returns a live view of the values rather than a snapshot.
     */
    public Collection<IUrlLoadingInterceptor> getInterceptors() {
        return mInterceptors.values();
    }
}
