/*
 * Registers the three fake bottom bar buckets with Valve and reports whether the group Valve
 * returns is the new variant.
 */
package com.alibaba.wireless.abtest.fakebottombar;

import com.alibaba.wireless.valve.Valve;

public class FakeBottomBarABConfig {


    static {
        // Runs once at class initialization, so the buckets are registered before isNewBucket's
        // first lookup.
        Valve.put(new NewBucket());
        Valve.put(new OldBucket());
        Valve.put(new DefaultBucket());
    }

    public static boolean isNewBucket() {
        FakeBottomBarABTest groupD = Valve.get("AB_", "202309261116_4288");
        // No group for this component and module yields false.
        if (groupD == null) {
            return false;
        }
        return groupD.isNew();
    }
}
