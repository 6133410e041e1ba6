// Stand-in for the uniapi SDK: a bridge mtop call's answer (the gateway's ret and data).
package com.alibaba.uniapi.mtop;

import com.alibaba.fastjson.JSONObject;

public class SendMtopResponse {
    public boolean success;
    public String api;
    public String retCode;
    public String retMsg;
    public JSONObject data;

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("api", api);
        json.put("ret", retCode + "::" + retMsg);
        json.put("data", data);
        return json;
    }
}
