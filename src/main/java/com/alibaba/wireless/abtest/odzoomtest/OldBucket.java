/*
 * Zoom experiment group with id "708470". It shares its component and module with the new and
 * backup buckets.
 */
package com.alibaba.wireless.abtest.odzoomtest;

import com.alibaba.wireless.valve.AbstractGroup;

public class OldBucket extends AbstractGroup implements ODZoomABConfigABTest {

    public OldBucket() {
        mGroupId = "708470";
    }

    @Override
    public boolean isStaticOpen() {
        // The fallback given to getValueAsBoolean is true here and false in the other two buckets;
        // a missing "isHit" still returns false.
        return mVariationSet.contains("isHit") && mVariationSet.getVariation("isHit").getValueAsBoolean(true);
    }

    @Override
    public String getComponent() {
        return "AB_";
    }

    @Override
    public String getModule() {
        return "202405062001_305";
    }

}
