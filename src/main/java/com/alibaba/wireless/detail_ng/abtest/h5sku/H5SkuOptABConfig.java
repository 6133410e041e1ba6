/*
 * Registers three groups in the static block, so the first isEnable call triggers it; isEnable
 * fetches the group for this component and MODULE, false when none returns.
 */
package com.alibaba.wireless.detail_ng.abtest.h5sku;

import com.alibaba.wireless.valve.Valve;

public class H5SkuOptABConfig {

    static {
        Valve.put(new NewBucket());
        Valve.put(new OldBucket());
        Valve.put(new DefaultBucket());
    }

    public static boolean isEnable() {
        H5SkuOptABTest module = (H5SkuOptABTest) Valve.get("AB_", H5SkuOptABTest.MODULE);
        return module != null && module.isEnable();
    }
}
