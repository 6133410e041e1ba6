/*
 * Passes params straight to the next interceptor, adding no step of its own.
 */
package com.alibaba.wireless.jarvan4.cache.interceptor;

import java.util.Map;

public class CacheInterceptor extends AbstractInterceptor {

    @Override
    public AbstractInterceptor doIntercept(Map<String,Object> params) {
        return super.doIntercept(params);
    }
}
