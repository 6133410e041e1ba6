/*
 * A/B group with id "backup" for component "AB_" and the module below; it is enabled only when a
 * "bucket" variation exists and reads true, defaulting to false.
 */
package com.alibaba.wireless.detail_ng.abtest.digipv;

import com.alibaba.wireless.valve.AbstractGroup;

public class DefaultBucket extends AbstractGroup implements DigIPVABTest {

    {
        mGroupId = "backup";
    }

    @Override
    public boolean isEnable() {
        return mVariationSet.contains("bucket") && mVariationSet.getVariation("bucket").getValueAsBoolean(false);
    }

    @Override
    public String getComponent() {
        return "AB_";
    }

    @Override
    public String getModule() {
        return "202505201618_1014";
    }
}
