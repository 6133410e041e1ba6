// Stand-in for the AbilityKit SDK: process-wide registry of ability builders by key.
package com.taobao.android.abilitykit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlibabaAbilityGlobalCenter {
    @SuppressWarnings("rawtypes")
    private static final Map<String, AKIBuilderAbility> sAbilities = new ConcurrentHashMap<>();
    private static volatile boolean sInited;

    public static void init() {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }

    @SuppressWarnings("rawtypes")
    public static void add(String key, AKIBuilderAbility builder) {
        if (key != null && builder != null) sAbilities.put(key, builder);
    }

    @SuppressWarnings("rawtypes")
    public static AKIBuilderAbility get(String key) {
        return key != null ? sAbilities.get(key) : null;
    }

    public static void remove(String key) {
        if (key != null) sAbilities.remove(key);
    }
}
