/*
 * Experiment group for the OD cache, matched by Valve through its group id, component and module.
 */
package com.alibaba.wireless.jarvan4.cache.abtest.od;

import com.alibaba.ut.abtest.Variation;
import com.alibaba.wireless.valve.AbstractGroup;

public class NewBucket extends AbstractGroup implements ODCacheABTest {
    public NewBucket() {
        mGroupId = "616075";
    }


    @Override
    public boolean isNew() {
        // When isNew is present but cannot be read as a boolean this group counts it as true; an
        // absent isNew gives false.
        if (mVariationSet.contains("isNew")) {
            Variation variation = mVariationSet.getVariation("isNew");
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
        return "202309080955_4154";
    }
}
