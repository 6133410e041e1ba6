package com.alibaba.wireless.cyber.v2.dx;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote switches asked by the DX engine. Each answer is the value set for the key, or the default
 * the caller passes.
 */
public class AlibabaDXConfigProxy {

    private final Map<String, String> mValues = new HashMap<>();

    public synchronized void setConfig(String key, String value) {
        mValues.put(key, value);
    }

    public synchronized String getConfig(String group, String key, String defaultValue) {
        String value = mValues.get(group + "." + key);
        if (value == null) {
            value = mValues.get(key);
        }
        return value == null ? defaultValue : value;
    }

    public boolean getBoolean(String group, String key, boolean defaultValue) {
        String value = getConfig(group, key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
