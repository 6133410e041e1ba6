// Stand-in for the fastjson2 library: its static entry points, served by the fastjson stand-in.
package com.alibaba.fastjson2;

import java.lang.reflect.Type;
import java.util.List;

public final class JSON {
    private JSON() {
    }

    public static Object parse(String text) {
        return com.alibaba.fastjson.JSON.parse(text);
    }

    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSON.parseObject(text);
        return obj == null ? null : new JSONObject(obj.getInnerMap());
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseObject(text, clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        return com.alibaba.fastjson.JSON.parseObject(text, type);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        return com.alibaba.fastjson.JSON.parseArray(text, clazz);
    }

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
