package com.alibaba.wireless.container.prefetch.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * How to prefetch one gateway API: its name and version, the parameter template (values may hold
 * ${name} placeholders filled from the page URL), flags, cache life and the parameters that make
 * up the cache key.
 */
public class PFMtopConfig {
    private String api;
    private String version;
    private JSONObject apiParams;
    private boolean needEcode;
    private boolean needSession;
    private long expireTime;
    private List<String> whiteListParams;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public JSONObject getApiParams() {
        return apiParams;
    }

    public void setApiParams(JSONObject apiParams) {
        this.apiParams = apiParams;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public List<String> getWhiteListParams() {
        return whiteListParams;
    }

    public void setWhiteListParams(List<String> whiteListParams) {
        this.whiteListParams = whiteListParams;
    }
}
