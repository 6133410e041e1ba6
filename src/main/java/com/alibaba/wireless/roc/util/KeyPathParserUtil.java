package com.alibaba.wireless.roc.util;

import java.util.List;
import java.util.Map;

/**
 * Fills "$key" placeholders in request parameters from a property map.
 */
public class KeyPathParserUtil {

    /**
     * Every String value "$name" (also inside nested maps and lists) is replaced with
     * properties.get("name") when the properties hold that key; other values stay.
     * For example {"page":"$pageIndex"} with {pageIndex=2} becomes {"page":"2"}.
     */
    @SuppressWarnings("unchecked")
    public static void keyPathReplace(Map<String, Object> param, Map<String, String> properties) {
        if (param == null || properties == null || properties.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                String replaced = resolve((String) value, properties);
                if (replaced != null) {
                    entry.setValue(replaced);
                }
            } else if (value instanceof Map) {
                keyPathReplace((Map<String, Object>) value, properties);
            } else if (value instanceof List) {
                List<Object> list = (List<Object>) value;
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof String) {
                        String replaced = resolve((String) item, properties);
                        if (replaced != null) {
                            list.set(i, replaced);
                        }
                    } else if (item instanceof Map) {
                        keyPathReplace((Map<String, Object>) item, properties);
                    }
                }
            }
        }
    }

    private static String resolve(String value, Map<String, String> properties) {
        if (value.length() > 1 && value.charAt(0) == '$') {
            String key = value.substring(1);
            if (properties.containsKey(key)) {
                return properties.get(key);
            }
        }
        return null;
    }
}
