package com.alibaba.wireless.detail_ng.abtest.h5sku;

import com.alibaba.wireless.valve.AbstractGroup;

/**
 * A/B group with id "853296" for component "AB_" and the shared MODULE key; it is enabled only
 * when a "bucket" variation exists and reads true, defaulting to false.
 */
public class NewBucket extends AbstractGroup implements H5SkuOptABTest {

    {
        mGroupId = "853296";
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
        return H5SkuOptABTest.MODULE;
    }
}
