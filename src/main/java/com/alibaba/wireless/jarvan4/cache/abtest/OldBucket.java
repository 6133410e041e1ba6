/*
 * Experiment group for the scene cache, matched by Valve through its group id, component and
 * module.
 */
package com.alibaba.wireless.jarvan4.cache.abtest;

import com.alibaba.wireless.valve.AbstractGroup;

public class OldBucket extends AbstractGroup implements SceneCacheABTest {
    public OldBucket() {
        mGroupId = "597255";
    }


    @Override
    public boolean isNew() {
        // Gives true only when isHit is present and reads as true; the argument is the fallback
        // value.
        return (mVariationSet.contains("isHit") && mVariationSet.getVariation("isHit").getValueAsBoolean(false));
    }

    @Override
    public String getComponent() {
        return "AB_";
    }

    @Override
    public String getModule() {
        return "202308011416_3853";
    }
}
