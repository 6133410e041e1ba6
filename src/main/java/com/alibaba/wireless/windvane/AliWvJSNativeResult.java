package com.alibaba.wireless.windvane;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The answer of a native bridge call to a page: {"success": true|false, "data": ..., "message": ...}. toString()
 * gives the JSON text the page receives.
 */
public class AliWvJSNativeResult {

    public boolean success;
    public Object data;
    /** Why the call failed (or any note for the page); left out of the JSON when null. */
    public String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("success", success);
        json.put("data", data);
        if (message != null) {
            json.put("message", message);
        }
        return JSON.toJSONString(json);
    }
}
