/*
 * Returns null, stopping the chain, when the shared handler says the filtered list built from
 * params must be filtered for this scene; otherwise forwards.
 */
package com.alibaba.wireless.jarvan4.cache.interceptor;

import java.util.List;
import java.util.Map;

public class FilterInterceptor extends AbstractInterceptor {

    @Override
    public AbstractInterceptor doIntercept(Map<String,Object> params) {
        if (needFilter(params)) {
            return null;
        }
        return super.doIntercept(params);
    }

    private boolean needFilter(Map<String,Object> params){
        List<String> filteredList = handler.getFilteredList(params);
        return handler.needFilter(filteredList,scene);
    }
}
