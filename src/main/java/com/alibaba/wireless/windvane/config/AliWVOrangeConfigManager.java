/*
 * Keeps a static copy of one remote config namespace and replaces the whole copy on each change
 * notice. Every read and write of the copy goes through the class lock, so a reader never sees a
 * half-reloaded map.
 */
package com.alibaba.wireless.windvane.config;

import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's WindVane switches from remote config (namespace "windvane_config"). init reads
 * them once and listens for changes; getConfig answers the value or the caller's default.
 */
public final class AliWVOrangeConfigManager {

    public static final String NAMESPACE = "windvane_config";

    private static final Map<String, String> sValues = new HashMap<>();
    private static boolean sInited;

    private AliWVOrangeConfigManager() {
    }

    public static synchronized void init() {
        if (sInited) {
            return;
        }
        // Set before the listener is registered, so any later init call returns early and adds no
        // second listener.
        sInited = true;
        OrangeConfig.getInstance().registerListener(new String[]{NAMESPACE}, (namespace, args) -> reload());
        reload();
    }

    static synchronized void reload() {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(NAMESPACE);
        // Clearing before copying means a key that was removed remotely disappears here too, and a
        // null answer leaves every key at its caller's default.
        sValues.clear();
        if (configs != null) {
            sValues.putAll(configs);
        }
    }

    public static synchronized String getConfig(String key, String defaultValue) {
        String value = sValues.get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        // Example: "TRUE" gives true, while "1" or "yes" gives false; only an absent key falls
        // back to the default.
        return value == null ? defaultValue : "true".equalsIgnoreCase(value);
    }
}
