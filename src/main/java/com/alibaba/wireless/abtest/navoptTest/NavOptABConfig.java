/*
 * Registers the five nav option buckets with Valve and returns the "type" string of the group
 * Valve returns.
 */
package com.alibaba.wireless.abtest.navoptTest;

import com.alibaba.wireless.valve.Valve;

public class NavOptABConfig {


    static {
        // Class initialization runs this once, before getType's first lookup.
        Valve.put(new ALLBucket());
        Valve.put(new GCBucket());
        Valve.put(new JITBucket());
        Valve.put(new OldBucket());
        Valve.put(new DefaultBucket());
    }

    public static String getType() {
        NavOptABTest groupD = Valve.get("AB_", "202409261436_2346");
        // When no group is found, this returns the same "NULL" string the buckets use for a
        // missing variation.
        if (groupD == null) {
            return "NULL";
        }
        return groupD.getOptType();
    }
}
