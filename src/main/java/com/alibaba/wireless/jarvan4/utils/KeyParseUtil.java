/*
 * Reads or writes one value inside a fastjson object tree, addressed by a dot-separated path whose
 * segments may carry an array index such as "list[2]". Both methods split the path the same way
 * and walk a pointer down through objects and array elements until the last segment.
 */
package com.alibaba.wireless.jarvan4.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyParseUtil {

    /**
     * The update string is written in place into sources, either as an object entry or as an array
     * slot. Nothing is returned.
     */
    public static void changeDataWithKeyPath(String path, String update, JSONObject sources) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        JSONObject workingPointer = sources;
        List<String> groups = new ArrayList<>();
        // For example, "a.list[2].name" splits into "a", "list[2]" and "name".
        if (path.contains(".")) {
            groups.addAll(Arrays.asList(path.split("\\.")));
        } else {
            groups.add(path);
        }

        for (int i = 0; i < groups.size(); i++) {
            boolean isLastItem = i == groups.size() - 1;
            String key = groups.get(i);
            // Only the first '[' and the first ']' are used, so "m[1][2]" reads index 1 of array
            // "m".
            if (key.contains("[") && key.contains("]")) {
                int leftIndex = key.indexOf('[');
                int rightIndex = key.indexOf(']');
                // Empty brackets, such as "list[]", skip the segment entirely and leave the
                // pointer where it is.
                if (leftIndex + 1 >= rightIndex) {
                    continue;
                }
                String arrKey = key.substring(0, leftIndex);
                // A non-numeric index makes Integer.parseInt throw NumberFormatException.
                int targetIndex = Integer.parseInt(key.substring(leftIndex + 1, rightIndex));
                // If the array key is absent, the segment is passed over and the pointer stays at
                // the current level.
                if (workingPointer.containsKey(arrKey)) {
                    if (isLastItem) {
                        // JSONArray.set replaces an existing slot, so the index has to be within
                        // the array's current size.
                        workingPointer.getJSONArray(arrKey).set(targetIndex, update);
                        break;
                    } else {
                        workingPointer = workingPointer.getJSONArray(arrKey).getJSONObject(targetIndex);
                    }
                }
            } else {
                if (isLastItem) {
                    workingPointer.put(key, update);
                    break;
                } else {
                    // Non-indexed segments before the last step into the nested object with that
                    // key.
                    workingPointer = workingPointer.getJSONObject(key);
                }
            }
        }
    }


    /**
     * Walks the path exactly as changeDataWithKeyPath does. It returns the raw value found at the
     * last segment, whether an object entry or an array element.
     */
    public static Object getDataWithKeyPath(String path, JSONObject sources) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        JSONObject workingPointer = sources;
        List<String> groups = new ArrayList<>();
        if (path.contains(".")) {
            groups.addAll(Arrays.asList(path.split("\\.")));
        } else {
            groups.add(path);
        }

        for (int i = 0; i < groups.size(); i++) {
            boolean isLastItem = i == groups.size() - 1;
            String key = groups.get(i);
            if (key.contains("[") && key.contains("]")) {
                int leftIndex = key.indexOf('[');
                int rightIndex = key.indexOf(']');
                if (leftIndex + 1 >= rightIndex) {
                    continue;
                }
                String arrKey = key.substring(0, leftIndex);
                int targetIndex = Integer.parseInt(key.substring(leftIndex + 1, rightIndex));
                if (workingPointer.containsKey(arrKey)) {
                    if (isLastItem) {
                        return workingPointer.getJSONArray(arrKey).get(targetIndex);
                    } else {
                        workingPointer = workingPointer.getJSONArray(arrKey).getJSONObject(targetIndex);
                    }
                }
            } else {
                if (isLastItem) {
                    return workingPointer.get(key);
                } else {
                    workingPointer = workingPointer.getJSONObject(key);
                }
            }
        }
        // This is reached only when the last segment was skipped, through empty brackets or an
        // absent array key. In that case the result is null rather than any value.
        return null;

    }
}
