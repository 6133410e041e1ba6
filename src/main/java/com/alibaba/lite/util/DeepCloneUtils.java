/*
 * Recursively copies fastjson object and array trees, so the copy can be changed without touching
 * the source. Each JSONObject and JSONArray node gets a fresh container and is walked depth first.
 * Any other value, including null, strings, numbers and other collection types, is returned as the
 * same reference.
 */
package com.alibaba.lite.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DeepCloneUtils {

    public static Object deepCopyRecursive(Object original) {
        if (original instanceof JSONObject) {
            JSONObject originalJsonObject = (JSONObject) original;
            JSONObject copiedJsonObject = new JSONObject();

            for (String key : originalJsonObject.keySet()) {
                Object value = deepCopyRecursive(originalJsonObject.get(key));
                copiedJsonObject.put(key, value);
            }

            return copiedJsonObject;
        } else if (original instanceof JSONArray) {
            JSONArray originalJsonArray = (JSONArray) original;
            JSONArray copiedJsonArray = new JSONArray();

            // Walking by index keeps each element, null included, at the same position in the
            // copy.
            for (int i = 0; i < originalJsonArray.size(); i++) {
                Object element = deepCopyRecursive(originalJsonArray.get(i));
                copiedJsonArray.add(element);
            }

            return copiedJsonArray;
        } else {
            return original;
        }
    }
}
