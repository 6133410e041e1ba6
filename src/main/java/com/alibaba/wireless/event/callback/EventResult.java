/*
 * Carries the outcome of an event back to its caller: a success flag and a JSON data map whose
 * "ret" key holds a string result. It also holds the source, target and Android Context involved.
 * Data can be replaced wholesale, merged one entry at a time, or copied out as a HashMap.
 */
package com.alibaba.wireless.event.callback;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class EventResult {
    private boolean success;
    /**
     * Every data method dereferences this object, so it must stay non-null.
     */
    private JSONObject result;
    private Object source;
    private Object target;
    private Context context;

    public EventResult() {
        result = new JSONObject();
    }

    public EventResult(HashMap<String, Object> map) {
        result = new JSONObject();
        if(map != null) {
            result.putAll(map);
        }
    }

    public void setData(JSONObject object) {
        // Keeps the caller's object itself, so later addData and setResult calls write into it.
        this.result = object;
    }

    public void setData(Map<String, Object> map) {
        // Clears and refills the current object instead of swapping it, so a JSONObject passed
        // earlier to setData(JSONObject) is emptied too; map must be non-null.
        result.clear();
        result.putAll(map);
    }

    public void addData(String key, Object value) {
        // Empty keys and null values are dropped silently rather than stored.
        if(!TextUtils.isEmpty(key) && value != null) {
            result.put(key, value);
        }
    }

    public void setResult(String ret) {
        result.put("ret", ret);
    }

    public String getResult() {
        // getString yields null when no "ret" entry exists.
        return result.getString("ret");
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSeccuss() {
        return success;
    }

    public JSONObject getData() {
        return result;
    }

    public HashMap<String, Object> getDataMap() {
        // A shallow copy: changing the returned map leaves the data alone, but nested values are
        // shared.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.putAll(result);
        return map;
    }

    public Object getSource() {
        return source;
    }

    public Object getTarget() {
        return target;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setContext(Context context){
    	this.context = context;
    }

    public Context getContext(){
    	return this.context;
    }
}
