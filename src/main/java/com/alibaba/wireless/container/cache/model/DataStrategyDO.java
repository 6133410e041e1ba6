package com.alibaba.wireless.container.cache.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A request's "dataStrategy" param: when its cached answer is used after a failed request, and
 * when before the request; each applies when the request misses missParam and hits hitParam.
 */
public class DataStrategyDO {
    public Params useCacheAfterNetRequestFail;
    public Params useCacheBeforeNetRequest;

    public static class Params {
        public JSONObject missParam;
        public JSONObject hitParam;
    }
}
