/*
 * Walks a path step by step from the root object, narrowing the current node at each step through
 * child.
 */
package com.alibaba.wireless.dynamic.data;

import java.util.List;
import java.util.Map;

/**
 * Reads a value out of nested page data by a path such as {@code "a.b"}, {@code "a.list[0].c"},
 * {@code "$.a.b"} or {@code "/a/b"}. Maps are entered by key and lists by index; any step that
 * finds nothing gives null.
 */
public class NDDataParser {

    public static Object getData(Object data, String path) {
        if (data == null || path == null) {
            return null;
        }
        String p = path.trim();
        // Example: "$.a.list[0].c" loses the "$", then splits into "", "a", "list[0]" and "c". The
        // empty part is skipped.
        if (p.startsWith("$")) {
            p = p.substring(1);
        }
        // Slashes become dots, so "/a/b" follows the same steps as "a.b".
        p = p.replace('/', '.');
        Object current = data;
        for (String part : p.split("\\.")) {
            if (part.isEmpty()) {
                continue;
            }
            String key = part;
            int bracket = part.indexOf('[');
            if (bracket >= 0) {
                // A part such as "[0]" has an empty key and indexes the current node directly.
                key = part.substring(0, bracket);
            }
            if (!key.isEmpty()) {
                current = child(current, key);
                if (current == null) {
                    return null;
                }
            }
            // Handles chained indexes, as in "m[1][2]". A missing ']' gives null for the whole
            // path.
            while (bracket >= 0) {
                int end = part.indexOf(']', bracket);
                if (end < 0) {
                    return null;
                }
                String index = part.substring(bracket + 1, end).trim();
                current = child(current, index);
                if (current == null) {
                    return null;
                }
                bracket = part.indexOf('[', end);
            }
        }
        return current;
    }

    private static Object child(Object node, String key) {
        if (node instanceof Map) {
            // Looks up with the key as a String, so maps keyed by other types never match.
            return ((Map<?, ?>) node).get(key);
        }
        if (node instanceof List) {
            try {
                int i = Integer.parseInt(key);
                List<?> list = (List<?>) node;
                // A negative, out-of-range or non-numeric index gives null.
                return i >= 0 && i < list.size() ? list.get(i) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
