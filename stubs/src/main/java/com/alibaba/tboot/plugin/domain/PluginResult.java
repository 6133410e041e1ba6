// Stand-in for the TBoot plugin kernel: plugins registered by name, actions found by annotation and called by reflection.
package com.alibaba.tboot.plugin.domain;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class PluginResult {
    private boolean success = true;
    private String status = "SUCCESS";
    private final JSONObject data = new JSONObject();

    public PluginResult() {
    }

    public PluginResult(Map<String, ?> data) {
        setData(data);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public JSONObject getData() {
        return data;
    }

    /** Replaces the data with a copy of the given map (null clears it). */
    public void setData(Map<String, ?> map) {
        data.clear();
        if (map != null) {
            data.putAll(map);
        }
    }

    /** The action's answer, kept under "result". */
    public PluginResult setResult(Object result) {
        data.put("result", result);
        return this;
    }

    public PluginResult addData(String key, Object value) {
        data.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "PluginResult{success=" + success + ", status=" + status + ", data=" + data + "}";
    }
}
