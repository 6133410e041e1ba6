/*
 * Holds the settings of one request: the API name and version, two boolean switches, request
 * parameters, a whitelist of parameter names, an expiry value, the method and an HTTP query type.
 * Each field has a plain getter and setter with no validation. Unset fields keep Java defaults:
 * null, false or 0.
 */
package com.alibaba.wireless.jarvan4.velo;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class VeloMtopConfig {
    private String api;
    private String version;
    private boolean needEcode;
    private boolean needSession;
    /**
     * The setter stores the caller's object by reference, so later changes to it show through this
     * config.
     */
    private JSONObject apiParams;
    /**
     * The list is also kept by reference, not copied.
     */
    private List<String> whiteListParams;
    /**
     * The value is stored as given, with no unit conversion.
     */
    private long expireTime;
    private String method;
    private String httpQueryType;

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

    public JSONObject getApiParams() {
        return apiParams;
    }

    public void setApiParams(JSONObject apiParams) {
        this.apiParams = apiParams;
    }

    public List<String> getWhiteListParams() {
        return whiteListParams;
    }

    public void setWhiteListParams(List<String> whiteListParams) {
        this.whiteListParams = whiteListParams;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getHttpQueryType() {
        return httpQueryType;
    }

    public void setHttpQueryType(String httpQueryType) {
        this.httpQueryType = httpQueryType;
    }
}
