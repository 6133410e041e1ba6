/*
 * Deep-copies fastjson trees: each JSONObject and JSONArray is rebuilt recursively, while any
 * other value, including null, strings and numbers, is returned as the same reference.
 */
package com.alibaba.wireless.yuanbao.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DeepCloneUtils {

    public static Object deepCopyRecursive(Object original) {
        if (original instanceof JSONObject) {
            JSONObject originalObject = (JSONObject) original;
            JSONObject copiedObject = new JSONObject();
            for (String key : originalObject.keySet()) {
                // Keys are reused and only values are copied, so {"a":[1,{"b":2}]} yields a new
                // outer object, array and inner object holding the same 1 and 2.
                copiedObject.put(key, deepCopyRecursive(originalObject.get(key)));
            }
            return copiedObject;
        } else if (original instanceof JSONArray) {
            JSONArray originalArray = (JSONArray) original;
            JSONArray copiedArray = new JSONArray();
            for (int i = 0; i < originalArray.size(); i++) {
                copiedArray.add(deepCopyRecursive(originalArray.get(i)));
            }
            return copiedArray;
        } else {
            return original;
        }
    }

}
