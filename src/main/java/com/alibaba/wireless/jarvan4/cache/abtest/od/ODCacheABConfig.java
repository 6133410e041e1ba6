/*
 * Registers the three OD cache groups with Valve once, when the class loads, and asks whether the
 * group Valve selects takes the new path.
 */
package com.alibaba.wireless.jarvan4.cache.abtest.od;

import com.alibaba.wireless.valve.Valve;

public class ODCacheABConfig {

    static {
        Valve.put(new NewBucket());
        Valve.put(new OldBucket());
        Valve.put(new DefaultBucket());
    }

    public static boolean isEnableCache() {
        ODCacheABTest abtest = (ODCacheABTest) Valve.get("AB_", "202309080955_4154");
        return abtest != null && abtest.isNew();
    }
}
