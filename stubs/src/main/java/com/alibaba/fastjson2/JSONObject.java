// Stand-in for the fastjson2 library: its JSONObject, the same map type as fastjson's with fastjson2's nested getters.
package com.alibaba.fastjson2;

import java.util.Map;

public class JSONObject extends com.alibaba.fastjson.JSONObject {

    private static final long serialVersionUID = 1L;

    public JSONObject() {
        super();
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    /** The nested object under key as a fastjson2 JSONObject (sharing its entries), or null. */
    @Override
    public JSONObject getJSONObject(String key) {
        com.alibaba.fastjson.JSONObject obj = super.getJSONObject(key);
        if (obj == null || obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        return new JSONObject(obj.getInnerMap());
    }

    public static JSONObject parseObject(String text) {
        return JSON.parseObject(text);
    }
}
