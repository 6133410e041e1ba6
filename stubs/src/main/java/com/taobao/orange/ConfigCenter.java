// Stand-in for Orange: the local config store; answers the caller's defaults for anything not set.
package com.taobao.orange;

import com.taobao.orange.model.ConfigDO;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /** Set once OrangeConfig.init ran. */
    public final AtomicBoolean mIsOrangeInit = new AtomicBoolean(false);

    private final ConfigCache configCache = new ConfigCache();

    public static class ConfigCache {
        private final Map<String, ConfigDO> configMap = new ConcurrentHashMap<>();

        public Map<String, ConfigDO> getConfigMap() {
            return configMap;
        }
    }

    public ConfigCache getConfigCache() {
        return configCache;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        if (namespace == null || key == null) return defaultValue;
        ConfigDO c = configCache.configMap.get(namespace);
        if (c == null || c.content == null) return defaultValue;
        String v = c.content.get(key);
        return v == null ? defaultValue : v;
    }

    /** A copy of the namespace's values; empty when nothing is set. */
    public Map<String, String> getConfigs(String namespace) {
        ConfigDO c = namespace == null ? null : configCache.configMap.get(namespace);
        return c == null || c.content == null ? new HashMap<>() : new HashMap<>(c.content);
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        ConfigDO c = namespace == null ? null : configCache.configMap.get(namespace);
        if (c == null || c.content == null) return defaultValue;
        String v = c.content.get(ConfigDO.CUSTOM_CONTENT_KEY);
        return v == null ? defaultValue : v;
    }

    synchronized ConfigDO configFor(String namespace, String type) {
        ConfigDO c = configCache.configMap.get(namespace);
        if (c == null) {
            c = new ConfigDO();
            c.name = namespace;
            configCache.configMap.put(namespace, c);
        }
        if (c.content == null) c.content = new HashMap<>();
        c.type = type;
        return c;
    }
}
