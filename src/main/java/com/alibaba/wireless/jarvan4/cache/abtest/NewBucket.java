/*
 * Experiment group for the scene cache, matched by Valve through its group id, component and
 * module.
 */
package com.alibaba.wireless.jarvan4.cache.abtest;

import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.valve.AbstractGroup;

public class NewBucket extends AbstractGroup implements SceneCacheABTest {
    public NewBucket() {
        mGroupId = "597256";
    }


    @Override
    public boolean isNew() {
        // When isHit is present but cannot be read as a boolean this group counts it as true; an
        // absent isHit gives false.
        if (mVariationSet.contains("isHit")) {
            Variation variation = mVariationSet.getVariation("isHit");
            return variation.getValueAsBoolean(true);
        }
        return false;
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
