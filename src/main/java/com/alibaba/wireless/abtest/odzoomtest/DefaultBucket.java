/*
 * Backup zoom experiment group with id "backup". It is registered with the new and old buckets
 * under one component and module.
 */
package com.alibaba.wireless.abtest.odzoomtest;

import com.alibaba.wireless.valve.AbstractGroup;

public class DefaultBucket extends AbstractGroup implements ODZoomABConfigABTest {

    public DefaultBucket() {
        mGroupId = "backup";
    }

    @Override
    public boolean isStaticOpen() {
        // False when "isHit" is missing; otherwise its value, with false as the fallback.
        return mVariationSet.contains("isHit") && mVariationSet.getVariation("isHit").getValueAsBoolean(false);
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
