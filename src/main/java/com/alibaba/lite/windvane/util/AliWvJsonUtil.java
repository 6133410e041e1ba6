package com.alibaba.lite.windvane.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Reads a list a page passes in its bridge parameters. */
public final class AliWvJsonUtil {

    private AliWvJsonUtil() {
    }

    /**
     * The array under key of the JSON params, given either as an array or as a string holding one
     * (e.g. "photoIds":"[\"a\",\"b\"]"); null when the params, the key or the array is missing or
     * unreadable.
     */
    public static JSONArray parseString(String params, String key) {
        try {
            JSONObject object = JSON.parseObject(params);
            Object value = object == null ? null : object.get(key);
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
            return value instanceof String ? JSON.parseArray((String) value) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
