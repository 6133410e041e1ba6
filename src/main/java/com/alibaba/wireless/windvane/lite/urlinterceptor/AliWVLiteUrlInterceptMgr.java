/*
 * Keeps one process-wide registry of URL-loading interceptors, keyed by each interceptor's key and
 * held in insertion order. The web view client walks getInterceptors() on every navigation and
 * stops at the first interceptor that claims the URL. The constructor seeds the registry with
 * SpecSchemeUrlInterceptor.
 */
package com.alibaba.wireless.windvane.lite.urlinterceptor;

import com.alibaba.wireless.windvane.intercept.IUrlLoadingInterceptor;
import com.alibaba.wireless.windvane.intercept.SpecSchemeUrlInterceptor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AliWVLiteUrlInterceptMgr {
    private static AliWVLiteUrlInterceptMgr sInstance;
    /**
     * LinkedHashMap keeps registration order, which is the order in which interceptors are
     * consulted.
     */
    private final Map<String, IUrlLoadingInterceptor> mInterceptors = new LinkedHashMap<>();

    public static AliWVLiteUrlInterceptMgr getInstance() {
        if (sInstance == null) {
            sInstance = new AliWVLiteUrlInterceptMgr();
        }
        return sInstance;
    }

    private AliWVLiteUrlInterceptMgr() {
        // 注册Lite内置拦截器
        register(new SpecSchemeUrlInterceptor());
    }

    /**
     * 注册URL加载拦截器
     */
    public void register(IUrlLoadingInterceptor interceptor) {
        // A duplicate key replaces the earlier interceptor but keeps that key's original position
        // in the iteration order.
        mInterceptors.put(interceptor.getKey(), interceptor);
    }

    /**
     * 注销URL加载拦截器
     */
    public void unregister(String key) {
        mInterceptors.remove(key);
    }

    public Collection<IUrlLoadingInterceptor> getInterceptors() {
        // This returns a live view of the map, not a copy, so later register or unregister calls
        // show through it.
        return mInterceptors.values();
    }
}
