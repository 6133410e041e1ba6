/*
 * Experiment group for the OD cache, matched by Valve through its group id, component and module.
 */
package com.alibaba.wireless.jarvan4.cache.abtest.od;

import com.alibaba.wireless.valve.AbstractGroup;

public class OldBucket extends AbstractGroup implements ODCacheABTest {
    public OldBucket() {
        mGroupId = "616075";
    }


    @Override
    public boolean isNew() {
        // Gives true only when isNew is present and reads as true; the argument is the fallback
        // value.
        return (mVariationSet.contains("isNew") && mVariationSet.getVariation("isNew").getValueAsBoolean(false));
    }

    @Override
    public String getComponent() {
        return "AB_";
    }

    @Override
    public String getModule() {
        return "202309080955_4154";
    }
}
