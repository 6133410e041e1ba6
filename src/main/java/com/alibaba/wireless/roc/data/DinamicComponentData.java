package com.alibaba.wireless.roc.data;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Data of a Dinamic (template) component: the JSON object the template binds.
 */
public class DinamicComponentData extends JSONObject implements ComponentData {

    public DinamicComponentData() {
        super();
    }

    public DinamicComponentData(Map<String, Object> map) {
        super(map);
    }

    @Override
    public DinamicComponentData clone() {
        DinamicComponentData copy = new DinamicComponentData();
        copy.putAll(this);
        return copy;
    }
}
