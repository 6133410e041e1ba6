// Stand-in for the Umi publisher SDK: the publishing session's URL parameters, readable and writable by name.
package com.taobao.umipublish.biz.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UmiUrlService {
    private static final UmiUrlService INSTANCE = new UmiUrlService();
    private final Map<String, String> params = new ConcurrentHashMap<>();

    public static UmiUrlService getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getUrlParams() {
        return params;
    }

    public String getUrlParam(String name) {
        return params.get(name);
    }

    public void updateUrlParams(String name, String value) {
        if (value == null) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
    }
}
