/*
 * Returns null, so no later interceptor runs, when the shared handler says caching is off; the
 * scene given here is passed down the chain by next().
 */
package com.alibaba.wireless.jarvan4.cache.interceptor;

import java.util.Map;

public class SwitchInterceptor extends AbstractInterceptor {

    public SwitchInterceptor(String scene) {
        super(scene);
    }

    @Override
    public AbstractInterceptor doIntercept(Map<String,Object> params) {
        if (handler.enableCache()) {
            return super.doIntercept(params);
        }
        return null;
    }
}
