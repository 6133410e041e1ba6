// Stand-in for the AbilityKit SDK: the parameters an ability is called with.
package com.taobao.android.abilitykit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AKBaseAbilityData {
    private final JSONObject params;

    public AKBaseAbilityData() {
        this(null);
    }

    public AKBaseAbilityData(JSONObject params) {
        this.params = params != null ? params : new JSONObject();
    }

    public JSONObject getParams() { return params; }
    public Object get(String key) { return params.get(key); }
    public String getString(String key) { return params.getString(key); }
    public boolean getBoolean(String key) { return params.getBooleanValue(key); }
    public JSONObject getJSONObject(String key) { return params.getJSONObject(key); }
    public JSONArray getJSONArray(String key) { return params.getJSONArray(key); }
}
