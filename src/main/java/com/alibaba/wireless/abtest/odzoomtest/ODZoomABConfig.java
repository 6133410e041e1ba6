/*
 * Registers the zoom experiment buckets with Valve and reports whether the group Valve returns has
 * static open set.
 */
package com.alibaba.wireless.abtest.odzoomtest;

import com.alibaba.wireless.valve.Valve;

public class ODZoomABConfig {


    static {
        // Runs once when the class initializes, so the buckets are registered before isStaticOpen
        // looks them up.
        Valve.put(new NewBucket());
        Valve.put(new OldBucket());
        Valve.put(new DefaultBucket());
    }

    public static boolean isStaticOpen() {
        ODZoomABConfigABTest groupD = Valve.get("AB_", "202405062001_305");
        // No matching group means false.
        if (groupD == null) {
            return false;
        }
        return groupD.isStaticOpen();
    }
}
