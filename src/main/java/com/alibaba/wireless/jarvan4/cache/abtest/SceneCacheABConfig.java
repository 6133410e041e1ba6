/*
 * Registers the three scene cache groups with Valve once, when the class loads, and asks whether
 * the group Valve selects takes the new path.
 */
package com.alibaba.wireless.jarvan4.cache.abtest;

import com.alibaba.wireless.valve.Valve;

public class SceneCacheABConfig {

    static {
        Valve.put(new NewBucket());
        Valve.put(new OldBucket());
        Valve.put(new DefaultBucket());
    }

    public static boolean isEnableCache() {
        SceneCacheABTest abtest = (SceneCacheABTest) Valve.get("AB_", "202308011416_3853");
        return abtest != null && abtest.isNew();
    }
}
