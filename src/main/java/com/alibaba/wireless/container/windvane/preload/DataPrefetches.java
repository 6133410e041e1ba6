package com.alibaba.wireless.container.windvane.preload;

import com.alibaba.fastjson.JSONObject;

/**
 * One gateway request a page declares for prefetch: API name, version (empty means "1.0"),
 * ecode (1 = needs ecode) and its parameters, which may hold template expressions.
 */
public class DataPrefetches {
    public String api;
    public String v;
    public int ecode;
    public JSONObject data;
}
