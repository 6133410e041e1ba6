package com.alibaba.wireless.roc.util;

import java.util.List;
import java.util.Map;

/**
 * Fills "${key}" placeholders in request parameters from a property map.
 */
public class KeyPathParserUtil {

    /**
     * Every String value "${name}" (also inside nested maps and lists) is replaced with
     * properties.get("name"), null when the properties lack that key; other values stay.
     * For example {"page":"${pageIndex}"} with {pageIndex=2} becomes {"page":"2"}.
     */
    @SuppressWarnings("unchecked")
    public static void keyPathReplace(Map<String, Object> param, Map<String, String> properties) {
        if (param == null || properties == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                String key = keyOf((String) value);
                if (key != null) {
                    entry.setValue(properties.get(key));
                }
            } else if (value instanceof Map) {
                keyPathReplace((Map<String, Object>) value, properties);
            } else if (value instanceof List) {
                List<Object> list = (List<Object>) value;
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof String) {
                        String key = keyOf((String) item);
                        if (key != null) {
                            list.set(i, properties.get(key));
                        }
                    } else if (item instanceof Map) {
                        keyPathReplace((Map<String, Object>) item, properties);
                    }
                }
            }
        }
    }

    /** The name in a "${name}" value, or null for any other value. */
    private static String keyOf(String value) {
        return value.startsWith("${") && value.endsWith("}") ? value.substring(2, value.length() - 1) : null;
    }
}
