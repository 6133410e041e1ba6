/*
 * Zoom experiment group with id "708471". It is one of three groups registered under the same
 * component and module.
 */
package com.alibaba.wireless.abtest.odzoomtest;

import com.alibaba.wireless.valve.AbstractGroup;

public class NewBucket extends AbstractGroup implements ODZoomABConfigABTest {

    public NewBucket() {
        mGroupId = "708471";
    }

    @Override
    public boolean isStaticOpen() {
        // An absent "isHit" gives false; otherwise its value, with false as the fallback.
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
