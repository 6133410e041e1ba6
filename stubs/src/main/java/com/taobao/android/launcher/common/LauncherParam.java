// Stand-in for the launcher SDK: a process-wide map of launch parameters handed to every task.
package com.taobao.android.launcher.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LauncherParam {

    private static final Map<String, Object> PARAMS = Collections.synchronizedMap(new HashMap<>());

    private LauncherParam() {
    }

    public static void putParam(String key, Object value) {
        PARAMS.put(key, value);
    }

    /** The String stored under key, or def when there is none (or it is not a String). */
    public static String getParam(String key, String def) {
        Object value = PARAMS.get(key);
        return value instanceof String ? (String) value : def;
    }

    public static Object getParam(String key) {
        return PARAMS.get(key);
    }

    /** A copy of all parameters. */
    public static Map<String, Object> getParams() {
        synchronized (PARAMS) {
            return new HashMap<>(PARAMS);
        }
    }

    public static void clear() {
        PARAMS.clear();
    }
}
