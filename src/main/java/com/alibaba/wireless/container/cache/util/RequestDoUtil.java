/*
 * Looks up values in a request object by a dotted path, where each segment names a field or map
 * key and may carry a list index, and compares them with expected values. getValueByParams splits
 * the path and calls objectContainsKey per segment, which reads reflected fields, parses JSON
 * strings into maps and applies the index.
 */
package com.alibaba.wireless.container.cache.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RequestDoUtil {

    /**
     * True only if params is non-empty and every key's expected string equals the looked-up value;
     * null or empty params give false, and an exception returns whatever result held when it was
     * thrown.
     */
    public static boolean paramValid(Object requestDO, JSONObject params) {
        boolean result = false;
        if (params == null) {
            return result;
        }
        try {
            for (String key : params.keySet()) {
                String paramValue = params.getString(key);
                String value = getValueByParams(requestDO, key);
                if (paramValue != null && paramValue.equals(value)) {
                    result = true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * For "a.b" the value of a is found, then b inside it; a null step carries null forward, so
     * any missing segment returns "". A found value is returned through toString.
     */
    public static String getValueByParams(Object requestDO, String params) {
        String res = "";
        if (params.contains(".")) {
            String[] keys = params.split("\\.");
            if (keys.length > 0) {
                Object tmp = requestDO;
                for (int j = 0; j < keys.length; j++) {
                    tmp = objectContainsKey(tmp, keys[j]);
                    if (tmp != null && j == keys.length - 1) {
                        return tmp.toString();
                    }
                }
            }
        } else {
            Object comp = objectContainsKey(requestDO, params);
            if (comp != null) {
                res = comp.toString();
            }
        }
        return res;
    }

    private static Object objectContainsKey(Object requestDO, String key) {
        if (requestDO == null) {
            return null;
        }
        Object res = null;
        int index = -1;
        //如果参数带[],分离出index，置于之后处理
        if (key.contains("[") && key.contains("]")) {
            int indexStart = key.indexOf("[");
            int indexEnd = key.indexOf("]");
            // Applies only when a name precedes "[": "items[2]" becomes key "items" with index 2,
            // while "[2]" stays as the key.
            if (indexStart < indexEnd && indexStart > 0) {
                index = Integer.parseInt(key.substring(key.indexOf("[") + 1, key.indexOf("]")));
                key = key.substring(0, indexStart);
            }
        }
        try {
            Object object = requestDO;
            if (requestDO instanceof String) {
                try {
                    // A JSON string is searched as a fastjson JSONObject, which is a Map; if
                    // parsing fails the String itself is searched.
                    object = JSON.parseObject((String) requestDO);
                } catch (JSONException e) {
                }
            }
            Field[] fields = getFields(object);
            for (int i = 0; i < fields.length; i++) {
                if (key.equals(fields[i].getName())) {
                    fields[i].setAccessible(true);
                    res = fields[i].get(object);
                }
            }
            // Map entries are checked after fields, so a matching map key overrides a matching
            // field; among several matches the last one wins.
            if (object instanceof Map) {
                for (Object keyReq : ((Map) object).keySet()) {
                    //key值相同则取值
                    if (key.equals(keyReq.toString())) {
                        res = ((Map) object).get(keyReq);
                    }
                }
            }
        } catch (IllegalAccessException e) {
        }
        // An index past the end keeps the whole list, e.g. "items[5]" on a three-element list
        // returns the list.
        if (res instanceof List && index >= 0) {
            List value = (List) res;
            if (value.size() > index) {
                res = value.get(index);
            }
        }
        return res;
    }

    private static Field[] getFields(Object object) {
        Class cls = object.getClass();
        // Declared fields cover every visibility but only this class; public fields add inherited
        // ones, so a public field declared here appears twice.
        Field[] declaredFields = cls.getDeclaredFields();
        Field[] publicFields = cls.getFields();
        Field[] fields = concat(declaredFields, publicFields);
        return fields;
    }

    private static <T> T[] concat(T[] first, T[] set) {
        T[] result = Arrays.copyOf(first, first.length + set.length);
        System.arraycopy(set, 0, result, first.length, set.length);
        return result;
    }

}
