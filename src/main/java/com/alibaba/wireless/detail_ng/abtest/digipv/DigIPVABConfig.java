/*
 * Registers three groups in the static block, so the first isEnable call triggers it; isEnable
 * fetches the group for this component and module, false when none returns.
 */
package com.alibaba.wireless.detail_ng.abtest.digipv;

import com.alibaba.wireless.valve.Valve;

public class DigIPVABConfig {

    static {
        Valve.put(new NewBucket());
        Valve.put(new OldBucket());
        Valve.put(new DefaultBucket());
    }

    public static boolean isEnable() {
        DigIPVABTest module = (DigIPVABTest) Valve.get("AB_", "202505201618_1014");
        return module != null && module.isEnable();
    }
}
