// Stand-in for the uniapi SDK: what a bridge mtop call asks for.
package com.alibaba.uniapi.mtop;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SendMtopParams {
    public String api;
    public String v;
    public Boolean needLogin;
    public Boolean ecode;
    public String dataType;
    public String method;
    public String ttid;
    public Long timer;
    public String mpHost;
    public String userAgent;
    public String sessionOption;
    public JSONObject dataString;
    public Integer wuaFlag;
    public Boolean useCache;
    public final Map<String, String> headers = new HashMap<>();

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
}
