package com.alibaba.wireless.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings passed to every service's init: text values (ttid, env mode, version, debug flag...)
 * read with {@link #get}, and objects (e.g. the network's session source under
 * {@code NetService.class.toString()}) read with {@link #getObject}.
 */
public class ServiceConfig {

    public static final String KEY_TTID = "ttid";
    public static final String KEY_ENV_MODE = "env_mode";

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    /** The text stored under key, or null when absent or when the value is not text. */
    public String get(String key) {
        if (key == null) {
            return null;
        }
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** Stores value under key; a null value removes the key. */
    public void set(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object getObject(String key) {
        return key == null ? null : values.get(key);
    }

    public boolean containsKey(String key) {
        return key != null && values.containsKey(key);
    }

    public void setTTID(String ttid) {
        set(KEY_TTID, ttid);
    }

    public String getTTID() {
        return get(KEY_TTID);
    }

    public void setEnvMode(EnvEnum envMode) {
        set(KEY_ENV_MODE, envMode == null ? null : envMode.getEnvMode());
    }

    /** The env mode set last; ONLINE when none or an unknown text is stored. */
    public EnvEnum getEnvMode() {
        String mode = get(KEY_ENV_MODE);
        for (EnvEnum env : EnvEnum.values()) {
            if (env.getEnvMode().equals(mode)) {
                return env;
            }
        }
        return EnvEnum.ONLINE;
    }
}
